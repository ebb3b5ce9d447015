/*
 * Builds a form with the text, an optional video-note flag and the attachment's filename, then
 * either uploads the attachment or posts the text; afterwards it clears the reply target and draft
 * and reloads messages.
 */
package rf.netelega.app.ui.screens

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns

/** Sends text and, when [uri] is present, an attachment; optionally marked as a video note. */
suspend fun ApiViewModel.sendMessage(text: String, videoNote: Boolean, uri: Uri?, onSent: () -> Unit) {
    val form = mutableMapOf("text" to text)
    if (videoNote) form["video_note"] = "true"
    if (uri != null) {
        uploadPercent = -1
        // The filename is the provider's display name, cut to 200 characters; if the query returns
        // null or no row, the form has no filename.
        getApplication<Application>().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) form["filename"] = cursor.getString(0).take(200) }
        uploadAttachment("${chatPath()}/messages", replyBody(form), "file_base64", uri)
    } else {
        post("${chatPath()}/messages", replyBody(form))
    }
    replyingTo = null
    draftChanged("")
    onSent()
    loadLatestMessages()
}
