/*
 * Turns a user-picked content URI into an attachment description plus its bytes, and passes both
 * to a caller-supplied sender on the IO dispatcher. The MIME type decides the kind, and the
 * display name is cleaned into a filename.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal object E2eePickedAttachment {
    // Читает выбранный content-файл, передаёт его содержимое в send
    // и затем затирает буфер.
    suspend fun consume(
        context: Context,
        uri: Uri,
        send: suspend (E2eeAttachment, ByteArray) -> Unit,
    ) = withContext(Dispatchers.IO) {
        // Any scheme other than content throws IllegalArgumentException.
        require(uri.scheme == "content")
        val resolver = context.applicationContext.contentResolver
        val mimeType = resolver.getType(uri)
            ?.lowercase(Locale.ROOT)
            ?: "application/octet-stream"
        // Matches a prefix of the lowercased type, so "image/png" gives IMAGE, and unknown or
        // missing types give FILE.
        val kind = when {
            mimeType.startsWith("image/") -> E2eeAttachment.Kind.IMAGE
            mimeType.startsWith("video/") -> E2eeAttachment.Kind.VIDEO
            mimeType.startsWith("audio/") -> E2eeAttachment.Kind.AUDIO
            else -> E2eeAttachment.Kind.FILE
        }
        // Removes control characters and path separators and caps the name at 200 characters, so
        // "../x" becomes "..x". Falls back to "attachment" when nothing usable is left.
        val filename = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c ->
                if (c.moveToFirst()) c.getString(0)
                else null
            }
            ?.filterNot { it.isISOControl() || it == '/' || it == '\\' }
            ?.take(200)
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "attachment"
        val attachment = E2eeAttachment(kind, filename, mimeType)
        requireNotNull(resolver.openInputStream(uri)).use { stream ->
            val buffer = E2eeInput.read(stream, 104857600)
            try {
                attachment.validate(buffer.size)
                send(attachment, buffer)
            } finally {
                // Runs even when validate or send throws, so the read bytes are zeroed on every
                // path.
                buffer.fill(0)
            }
        }
    }
}
