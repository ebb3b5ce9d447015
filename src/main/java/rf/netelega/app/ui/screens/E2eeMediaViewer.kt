/*
 * Shows end-to-end encrypted chat media in Compose by fetching each attachment through
 * chats.consumeMedia and reading the result back from a File state that starts null. Inline
 * photos, attachment cards and video notes share rememberE2eeFile. The full-screen viewer runs its
 * own copy of that fetch, and it also keeps the VideoView it creates so a lifecycle pause can
 * reach it. Each fetch is keyed on chats, kind, target and eventId, so a change to any of them
 * cancels the running fetch and starts a new one. Cancellation is rethrown; other failures either
 * report a message or close the viewer.
 */
package rf.netelega.app.ui.screens

import android.widget.VideoView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import java.io.File
import java.util.concurrent.CancellationException
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeMedia

/** The decrypted file of an event while the caller stays composed; null until it arrives. */
@Composable
private fun rememberE2eeFile(chats: E2eeBoundChats, media: E2eeMedia, kind: String, target: Long, eventId: String, onFailure: (String) -> Unit): File? {
    // Keyed on eventId, so switching to another event starts from null instead of briefly showing
    // the previous event's file.
    val file = remember(eventId) { mutableStateOf<File?>(null) }
    // The running effect reads the latest onFailure through this state, so a new lambda from the
    // caller does not restart the fetch.
    val failure by rememberUpdatedState(onFailure)
    // media is not a key, so passing a different media object alone does not refetch.
    LaunchedEffect(chats, kind, target, eventId) {
        try {
            chats.consumeMedia(kind, target, eventId, media) { received -> e2eeCircleMessageWatch(received, file) }
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            // Any other exception from the fetch becomes one fixed user-facing message.
            failure("Не удалось загрузить вложение.")
        }
    }
    return file.value
}

/** A photo or video message: the photo itself, a video note as a circle, a video as a button. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun E2eeMediaMessage(
    chats: E2eeBoundChats,
    media: E2eeMedia,
    kind: String,
    target: Long,
    row: E2eeChatRow,
    onError: (String) -> Unit,
    onActions: (E2eeChatRow) -> Unit,
    onReply: (E2eeChatRow) -> Unit,
    onPreview: (E2eeChatRow) -> Unit,
) {
    val eventId = row.eventId
    // A long press always opens the actions, but a tap previews only rows that have an eventId.
    Column(Modifier.fillMaxWidth(0.82f).combinedClickable(onLongClick = { onActions(row) }, onClick = { if (eventId != null) onPreview(row) })) {
        when {
            // The order matters: a video note is checked before the photo kind, and a row without
            // an eventId always falls through to a plain label.
            eventId != null && row.videoNote -> E2eeCircleMessage(chats, media, kind, target, eventId)
            // The "Фото" label stays until the decrypted file arrives; only then is the image
            // drawn.
            eventId != null && row.kind == E2eeChatRow.Kind.PHOTO -> rememberE2eeFile(chats, media, kind, target, eventId, onError)
                ?.let { file -> AsyncImage(file, "Фото", Modifier.fillMaxWidth()) } ?: Text("Фото")
            else -> Text(if (row.kind == E2eeChatRow.Kind.PHOTO) "Фото" else "▶ Видео")
        }
        // Replying needs an eventId, so rows without one get no reply button.
        if (eventId != null) TextButton(onClick = { onReply(row) }) { Text("Ответить") }
    }
}

/** A file attachment that is an image, shown inside its card. */
@Composable
fun E2eeBoundAttachmentCard(
    chats: E2eeBoundChats,
    media: E2eeMedia,
    kind: String,
    target: Long,
    row: E2eeChatRow,
    onFailure: (String) -> Unit,
    onPreview: (E2eeChatRow) -> Unit,
) {
    val eventId = row.eventId
    Card(Modifier.fillMaxWidth(0.82f)) {
        Column(Modifier.padding(10.dp)) {
            // Without an eventId no fetch starts, and the open button below is disabled.
            if (eventId != null) rememberE2eeFile(chats, media, kind, target, eventId, onFailure)?.let { file -> AsyncImage(file, "Вложение", Modifier.fillMaxWidth()) }
            TextButton(onClick = { onPreview(row) }, enabled = eventId != null) { Text("Открыть") }
        }
    }
}

/** A video note, playing in a circle while it is shown. */
@Composable
fun E2eeCircleMessage(chats: E2eeBoundChats, media: E2eeMedia, kind: String, target: Long, eventId: String) {
    // The failure callback is empty, so a failed fetch leaves the "◉ Видеокружок" placeholder in
    // place.
    val file = rememberE2eeFile(chats, media, kind, target, eventId) {}
    if (file == null) {
        Text("◉ Видеокружок")
    } else {
        // The factory runs once per view, so the path is captured at creation. Looping is set once
        // playback is prepared, and onRelease stops playback when the view leaves composition.
        AndroidView(
            factory = { context -> VideoView(context).apply { setOnPreparedListener { it.isLooping = true }; setVideoPath(file.path); start() } },
            modifier = Modifier.size(200.dp).clip(CircleShape),
            onRelease = { view -> view.stopPlayback() },
        )
    }
}

/** Shows one decrypted attachment over the screen; one that cannot be fetched closes it. */
@Composable
fun E2eeMediaViewer(
    chats: E2eeBoundChats,
    media: E2eeMedia,
    kind: String,
    target: Long,
    eventId: String,
    mime: String,
    videoNote: Boolean,
    onClose: () -> Unit,
) {
    // Both states are reset per eventId; player holds the VideoView made by the factory below, so
    // the lifecycle observer can pause it.
    val file = remember(eventId) { mutableStateOf<File?>(null) }
    val player = remember(eventId) { mutableStateOf<VideoView?>(null) }
    // The effect reads close through this state, so a failure uses the onClose from the latest
    // composition.
    val close = rememberUpdatedState(onClose)
    LaunchedEffect(chats, kind, target, eventId) {
        try {
            chats.consumeMedia(kind, target, eventId, media) { received -> e2eeMediaViewerWatch(received, file, player) }
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            // On a failed fetch the close state is handed to runE2eeMediaViewerClose.
            runE2eeMediaViewerClose(close)
        }
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The observer pauses the current player on ON_PAUSE; removing it again is left to the result
    // built by E2eeMediaViewerOnDispose from the lifecycle, observer and player.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_PAUSE) player.value?.pause() }
        lifecycle.addObserver(observer)
        E2eeMediaViewerOnDispose(lifecycle, observer, player)
    }
    // With usePlatformDefaultWidth off, the black box can fill the whole screen width rather than
    // the default dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            val shown = file.value
            when {
                shown == null -> CircularProgressIndicator()
                // The kind of view is chosen by MIME prefix: "image/png" gets an image,
                // "video/mp4" and "audio/ogg" both get a VideoView, and something like
                // "application/pdf" gets the text below.
                mime.startsWith("image/") -> AsyncImage(shown, "Вложение", Modifier.fillMaxSize())
                mime.startsWith("video/") || mime.startsWith("audio/") -> AndroidView(
                    factory = { context -> VideoView(context).apply { player.value = this; setVideoPath(shown.path); start() } },
                    modifier = if (videoNote) Modifier.size(280.dp).clip(CircleShape) else Modifier.fillMaxWidth(),
                )
                else -> Text("Этот файл здесь не открыть.", color = Color.White)
            }
            // Declared last in the Box, so the close button is drawn above the media.
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.TopStart)) { Text("Закрыть") }
        }
    }
}
