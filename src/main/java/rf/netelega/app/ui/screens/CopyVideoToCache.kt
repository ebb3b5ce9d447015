/*
 * Streams a content URI into a new temp MP4 in the app cache and returns it, failing once the
 * running byte count passes the upload limit.
 */
package rf.netelega.app.ui.screens

import android.net.Uri

import java.io.File

/** Копирует выбранный MP4 во временный кэш с ограничением роликов до 100 МБ. */
internal suspend fun copyVideoToCache(model: ApiViewModel, uri: Uri): File {
    val file = File.createTempFile("post_", ".mp4", model.application.cacheDir)
    try {
        requireNotNull(model.application.contentResolver.openInputStream(uri)).use { input ->
            file.outputStream().use { output ->
                var copied = 0L
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The count is checked before the write, so a chunk that crosses the limit
                    // never reaches the file.
                    copied += read
                    // 100 МБ
                    require(copied <= MAX_VIDEO_UPLOAD_BYTES) { "Выберите видео до 100 МБ" }
                    output.write(buffer, 0, read)
                }
            }
        }
        return file
    } catch (error: Exception) {
        // Any failure, such as a null stream or an oversized video, removes the partial file
        // before the error is rethrown.
        file.delete()
        throw error
    }
}
