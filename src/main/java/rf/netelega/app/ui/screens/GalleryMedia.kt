package rf.netelega.app.ui.screens

import android.net.Uri
import rf.netelega.app.data.api.v1.MessageDto

/**
 * One media item of a gallery. [message] is the message the item belongs to,
 * or null when there is none.
 */
data class GalleryMedia(
    val key: String,
    val uri: Uri?,
    val video: Boolean,
    val label: String = "",
    val message: MessageDto? = null,
)
