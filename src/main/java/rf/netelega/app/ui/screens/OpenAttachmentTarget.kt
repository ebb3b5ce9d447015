/*
 * Downloads one message's attachment into an "attachments" folder under the app cache and returns
 * that file. The fetch runs through the view model's session, and the body is streamed into the
 * file with a size cap. On any failure the file is deleted and the error is rethrown.
 */
package rf.netelega.app.ui.screens

import android.app.Application
import java.io.File
import rf.netelega.app.data.api.v1.MessageDto

internal class OpenAttachmentTarget(
    private val context: Application,
    private val viewModel: ApiViewModel,
    private val message: MessageDto,
    private val extension: String,
) {
    suspend fun load(): File {
        val directory = File(context.cacheDir, "attachments").apply { mkdirs() }
        // The name joins the selected group id (0 when none) and the message id, so reopening the
        // same message overwrites one file.
        val file = File(directory, "attachment_${viewModel.selectedGroup?.id ?: 0L}_${message.id}.$extension")
        try {
            val response = viewModel.session.request { viewModel.fetchAttachment(it, message) }
            response.use { body ->
                body.byteStream().use { input -> file.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var total = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        // The total is checked before each write, so the chunk that crosses the
                        // limit is never written.
                        total += read
                        // Attachments over 100 MiB are refused.
                        require(total <= 104_857_600L) { "Вложение слишком большое" }
                        output.write(buffer, 0, read)
                    }
                } }
            }
        } catch (error: Exception) {
            // Deleting first leaves no partial or oversized file behind, and the caller still gets
            // the original error.
            file.delete(); throw error
        }
        return file
    }
}
