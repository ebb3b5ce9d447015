package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.MessageDto

// The chat's media pieces in their plainest form: each names what the message holds. The media
// work (photos, files, voice, circle notes, stickers, the gallery) replaces them.

@Composable
fun CircleMessage(model: ApiViewModel, m: MessageDto) {
    Text("Видеосообщение", color = Muted)
}

@Composable
fun ChatPhoto(model: ApiViewModel, m: MessageDto, modifier: Modifier, preview: Boolean = false) {
    Text(m.file_name ?: "Фото", modifier, color = Muted)
}

@Composable
fun VoiceMessage(model: ApiViewModel, m: MessageDto) {
    Text("Голосовое сообщение", color = Muted)
}

fun ApiViewModel.openPhoto(id: Long) {}

fun ApiViewModel.openPhoto(id: Long, onFile: (ByteArray, String) -> Unit) {}

fun ApiViewModel.download(id: Long, onFile: (ByteArray, String) -> Unit) {}

fun openReceivedFile(context: Context, bytes: ByteArray, name: String) {}

fun saveReceivedFile(context: Context, bytes: ByteArray, name: String) {}
