/*
 * Copies the bytes behind a content URI into a local file and enforces the video upload size cap;
 * on any failure the partial file is deleted and the error is rethrown.
 */
package rf.netelega.app.ui.screens

import android.app.Application
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

// Upload limit for videos: 100 MB.
internal const val MAX_VIDEO_UPLOAD_BYTES = 104857600L

fun ApiViewModel.copyVideoToFile(uri: Uri, target: File): File = try {
    val input = requireNotNull(getApplication<Application>().contentResolver.openInputStream(uri))
    input.use { stream ->
        FileOutputStream(target).use { output ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var copied = 0L
            while (true) {
                val read = stream.read(buffer)
                if (read < 0) break
                copied += read
                // The check runs before writing, so a 104857600-byte stream passes but one more
                // byte aborts with an IllegalArgumentException.
                require(copied <= MAX_VIDEO_UPLOAD_BYTES) { "Выберите видео до 100 МБ" }
                output.write(buffer, 0, read)
            }
        }
    }
    target
} catch (error: Throwable) {
    target.delete()
    throw error
}
