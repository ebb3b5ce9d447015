package rf.netelega.app.ui.screens

import androidx.compose.runtime.Composable
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeMedia

/**
 * Holds every viewer argument so the same call can be made again on restart.
 */
class E2eeMediaViewerRestart(
    val chats: E2eeBoundChats,
    val media: E2eeMedia,
    val kind: String,
    val target: Long,
    val eventId: String,
    val mime: String,
    val videoNote: Boolean,
    val onClose: () -> Unit,
) {
    // Restarts the viewer composition with the captured arguments
    @Composable
    operator fun invoke() =
        E2eeMediaViewer(chats, media, kind, target, eventId, mime, videoNote, onClose)
}
