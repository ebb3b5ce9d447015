/*
 * Base64-encodes a recorded voice file off the main thread and posts it with empty text, then
 * clears the reply target and reloads messages.
 */
package rf.netelega.app.ui.screens

import android.util.Base64

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends a recorded voice note as base64. */
suspend fun ApiViewModel.sendVoice(file: File, onSent: () -> Unit) {
    // Files over 2,097,152 bytes fail with IllegalArgumentException before any bytes are read.
    require(file.length() <= 2_097_152L) { "Голосовое сообщение слишком большое" }
    val payload = withContext(Dispatchers.IO) { Base64.encodeToString(file.readBytes(), Base64.NO_WRAP) }
    post("${chatPath()}/messages", replyBody(mapOf("text" to "", "voice_base64" to payload)))
    replyingTo = null
    loadLatestMessages()
    onSent()
}
