/*
 * Shows a video message as a round 200 dp tile that a MediaPlayer plays. The first tap loads the
 * attachment off the main thread, prepares a player and starts it, and later taps toggle pause and
 * resume. A process-wide holder remembers the last started player, and a TextureView supplies the
 * Surface, which reaches the player whichever of the two becomes ready first. Per-message state
 * resets when the message id changes, and each new player is handed to MediaPlayerDisposable
 * through a keyed effect.
 */
package rf.netelega.app.ui.screens

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.MessageDto

/**
 * Slot shared by every CircleMessage for the most recently started player; nothing here clears it
 * on pause or completion.
 */
private object CirclePlayback {
    var active: MediaPlayer? = null
}

/** A video note: a round video that a tap fetches and plays, and pauses. */
@Composable
fun CircleMessage(model: ApiViewModel, m: MessageDto) {
    val scope = rememberCoroutineScope()
    // Keyed on the message id, so a different message gets a fresh player, surface and flags.
    val player = remember(m.id) { mutableStateOf<MediaPlayer?>(null) }
    val surface = remember(m.id) { mutableStateOf<Surface?>(null) }
    var playing by remember(m.id) { mutableStateOf(false) }
    var waiting by remember(m.id) { mutableStateOf(false) }
    var failed by remember(m.id) { mutableStateOf(false) }
    // Keyed on the player, so the effect is disposed and rebuilt each time a new player is stored.
    DisposableEffect(player.value) { MediaPlayerDisposable(player.value) }
    fun play(started: MediaPlayer) {
        // Starting one circle pauses the one that played; a released one is left alone.
        if (CirclePlayback.active !== started) try { CirclePlayback.active?.pause() } catch (_: IllegalStateException) {}
        CirclePlayback.active = started
        started.start()
        playing = true
    }
    Box(
        Modifier.size(200.dp).clip(CircleShape).background(Color.Black).clickable(enabled = !waiting) {
            val loaded = player.value
            when {
                // A loaded player toggles: pause when playing, otherwise resume through play so
                // the shared slot is updated.
                loaded != null && playing -> { loaded.pause(); playing = false }
                loaded != null -> play(loaded)
                else -> scope.launch {
                    waiting = true
                    failed = false
                    try {
                        // Only the file load runs on the IO dispatcher; an empty file type falls
                        // back to "mp4".
                        val file = withContext(Dispatchers.IO) { OpenAttachmentTarget(model.application, model, m, m.fileType().ifEmpty { "mp4" }).load() }
                        val created = MediaPlayer().apply {
                            setDataSource(file.path)
                            // Attaches the surface only if the TextureView already delivered one;
                            // otherwise onSurfaceTextureAvailable attaches it later.
                            surface.value?.let(::setSurface)
                            // Completion only flips the icon back to play; the prepared player is
                            // kept, so the next tap starts it again through play.
                            setOnCompletionListener { playing = false }
                            prepare()
                        }
                        player.value = created
                        play(created)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Any other error shows the retry icon; player stays null, so the next tap
                        // repeats the whole load.
                        failed = true
                    } finally {
                        // Runs on success, failure and cancellation, so the tile becomes clickable
                        // again.
                        waiting = false
                    }
                }
            }
        },
        contentAlignment = Alignment.Center,
    ) {
        AndroidView({ context ->
            TextureView(context).apply {
                surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                        // A new texture gets a fresh Surface, kept in state for a player built
                        // later and attached at once to an existing one.
                        surface.value = Surface(texture).also { player.value?.setSurface(it) }
                    }
                    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
                    // The player is detached before the Surface is released so it stops drawing
                    // into it; returning true lets the TextureView release the texture itself.
                    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                        player.value?.setSurface(null)
                        surface.value?.release()
                        surface.value = null
                        return true
                    }
                    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
                }
            }
        }, Modifier.size(200.dp))
        // Overlay priority: spinner while loading, then retry after a failure, then pause or play
        // by state.
        when {
            waiting -> CircularProgressIndicator(color = Color.White)
            failed -> Icon(Icons.Filled.Refresh, "Повторить", Modifier.size(40.dp), tint = Color.White)
            playing -> Icon(Icons.Filled.Pause, "Пауза", Modifier.size(40.dp), tint = Color.White)
            else -> Icon(Icons.Filled.PlayArrow, "Воспроизвести видеосообщение", Modifier.size(40.dp), tint = Color.White)
        }
    }
}
