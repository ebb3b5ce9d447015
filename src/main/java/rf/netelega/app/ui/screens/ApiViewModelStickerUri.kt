/*
 * Stores a sticker under cacheDir/attachments, named by group and message id, downloads it only
 * when that file is absent, and returns a FileProvider content URI for it.
 */
package rf.netelega.app.ui.screens

import android.app.Application
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream

import rf.netelega.app.data.api.v1.MessageDto

/** Downloads the sticker into the cache once and returns a content URI for it. */
suspend fun ApiViewModel.stickerUri(context: Application, group: Long, message: MessageDto): Uri {
    val directory = File(context.cacheDir, "attachments").apply { mkdirs() }
    val file = File(directory, "sticker_${group}_${message.id}.png")
    // An existing file is reused as is, without checking its size or contents.
    if (!file.isFile) {
        try {
            session.request { social.file("groups/$group/messages/${message.id}/file", it) }.use { body ->
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var downloaded = 0
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            downloaded += count
                            // The running total limits the download to 1,048,576 bytes; one more
                            // byte throws IllegalArgumentException, which the catch below handles.
                            require(downloaded <= 1_048_576)
                            output.write(buffer, 0, count)
                        }
                    }
                }
            }
        } catch (error: Exception) {
            // Deleting the partial file keeps later calls from reusing a truncated download; the
            // error is then rethrown.
            file.delete()
            throw error
        }
    }
    return FileProvider.getUriForFile(context, "rf.netelega.app.pilot.files", file)
}
