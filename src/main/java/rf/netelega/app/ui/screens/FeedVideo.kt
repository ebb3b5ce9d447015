/*
 * Plays one looping feed video inside a Compose layout, using an ExoPlayer that is built once per
 * url and starts at the given position. The player actually plays only when three conditions hold
 * together: playing, wantsPlayback, and the lifecycle owner being at least RESUMED. The lifecycle
 * observer, the launched effect and the ForwardingPlayer wrapper each recompute this condition.
 * Play and pause commands from the UI go through the wrapper, which reports the intent upward
 * before applying the gate. On dispose, the current position is passed to onPosition and the
 * player is released, so the caller can restore it later.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.AudioAttributes
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/** Видео ленты. [position] — стартовая позиция в мс; при уходе из записи текущая позиция отдаётся в [onPosition]. */
@OptIn(UnstableApi::class)
@Composable
fun FeedVideo(
    url: String,
    aspectRatio: Float,
    position: Long,
    playing: Boolean,
    wantsPlayback: Boolean,
    muted: Boolean,
    onPlaybackIntent: (Boolean) -> Unit,
    onMuted: (Boolean) -> Unit,
    onPosition: (Long) -> Unit,
    onPlayerReady: (Player) -> Unit = {},
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // These rememberUpdatedState values let the long-lived wrapper and lifecycle observer read the
    // latest arguments without being recreated on every recomposition.
    val currentPlaying by rememberUpdatedState(playing)
    val currentWantsPlayback by rememberUpdatedState(wantsPlayback)
    val currentOnPlaybackIntent by rememberUpdatedState(onPlaybackIntent)
    // The failed and buffering flags are keyed by url, so a new url starts at not failed and
    // buffering, matching the freshly built player.
    var failed by remember(url) { mutableStateOf(false) }
    var buffering by remember(url) { mutableStateOf(true) }
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setAudioAttributes(AudioAttributes.DEFAULT, true)
            setHandleAudioBecomingNoisy(true)
            volume = if (muted) 0f else 1f
            repeatMode = Player.REPEAT_MODE_ALL
            setMediaItem(MediaItem.fromUri(url), position)
        }
    }
    val displayedPlayer = remember(player, owner) {
        object : ForwardingPlayer(player) {
            override fun setPlayWhenReady(value: Boolean) {
                // The intent is reported even when it cannot take effect. For example, tapping
                // play while playing is false calls onPlaybackIntent(true) but leaves
                // playWhenReady false.
                currentOnPlaybackIntent(value)
                // Пользовательская команда не должна обходить правила активности ленты.
                player.playWhenReady = value && currentPlaying && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            }
            override fun play() = setPlayWhenReady(true)
            override fun pause() = setPlayWhenReady(false)
        }
    }
    // The listener and observer are attached before prepare, so the first state changes and errors
    // are caught. On dispose, the position is read while the player is still live, and release
    // comes last.
    DisposableEffect(player, owner) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                failed = true
                buffering = false
            }

            // Only STATE_BUFFERING sets the flag; the idle, ready and ended states all clear it.
            override fun onPlaybackStateChanged(state: Int) {
                buffering = state == Player.STATE_BUFFERING
            }
        }
        // Every lifecycle event recomputes the gate. Because the state drops below RESUMED on
        // pause, playback stops, and it resumes on the next resume if still wanted.
        val lifecycleObserver = LifecycleEventObserver { _, _ ->
            player.playWhenReady = currentPlaying && currentWantsPlayback && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        player.addListener(listener)
        owner.lifecycle.addObserver(lifecycleObserver)
        onPlayerReady(displayedPlayer)
        player.prepare()
        player.playWhenReady = currentPlaying && currentWantsPlayback && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        onDispose {
            owner.lifecycle.removeObserver(lifecycleObserver)
            player.removeListener(listener)
            onPosition(player.currentPosition)
            player.release()
        }
    }
    // This effect reruns whenever playing or wantsPlayback changes, reading the owner's state at
    // that moment.
    LaunchedEffect(player, playing, wantsPlayback) {
        player.playWhenReady = playing && wantsPlayback && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }
    LaunchedEffect(player, muted) { player.volume = if (muted) 0f else 1f }
    Box(Modifier.fillMaxWidth().aspectRatio(aspectRatio)) {
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    // Компонент UI получает обёртку вместо самого ExoPlayer.
                    this.player = displayedPlayer
                    // The built-in controls call play and pause on the wrapper, so they are
                    // subject to the same gate.
                    useController = true
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            },
            update = { it.player = displayedPlayer },
            modifier = Modifier.fillMaxSize(),
        )
        // Индикатор буферизации, пока нет ошибки.
        if (buffering && !failed) CircularProgressIndicator(Modifier.align(Alignment.Center).size(32.dp))
        // После ошибки воспроизведения показываем кнопку повторной загрузки потока.
        if (failed) {
            // Retry clears the error flags and prepares the player again, then plays through the
            // wrapper so the intent is reported and the gate still applies.
            Button({ failed = false; buffering = true; player.prepare(); displayedPlayer.play() }, Modifier.align(Alignment.Center)) { Text("Повторить") }
        }
        // Переключение звука.
        TextButton({ onMuted(!muted) }, Modifier.align(Alignment.TopEnd)) { Text(if (muted) "Включить звук" else "Без звука") }
    }
}
