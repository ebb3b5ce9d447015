package rf.netelega.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeMedia

/**
 * Holds every viewer argument so the same call can be made again on restart. The incoming force
 * value is ignored.
 */
class E2eeMediaViewerExternalLambda0(
    val chats: E2eeBoundChats,
    val media: E2eeMedia,
    val name: String,
    val size: Long,
    val type: String,
    val path: String,
    val flag: Boolean,
    val onClose: () -> Unit,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Any?> {
    // Restarts the viewer composition with the captured arguments
    override operator fun invoke(composer: Composer, force: Int): Any? =
        E2eeMediaViewer(chats, media, name, size, type, path, flag, onClose, composer,
            updateChangedFlags(changed or 1),
            changed1)
}
