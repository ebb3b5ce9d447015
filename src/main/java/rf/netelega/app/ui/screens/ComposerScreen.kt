/*
 * Collects the text and at most one media item for a new post or story, then hands them to
 * model.publish. The text and the picked content URIs are kept as saveable strings, so they
 * survive configuration changes. They are parsed back into URIs only for the preview and the
 * publish call. Upload progress and errors come from the model, and every control is off while it
 * is busy.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** New post or story: text, with a photo or a video. */
@Composable
fun ComposerScreen(model: ApiViewModel) {
    // rememberSaveable keeps the draft across rotation. The media are held as URI strings, since a
    // Uri itself is not stored this way.
    var text by rememberSaveable { mutableStateOf("") }
    var photo by rememberSaveable { mutableStateOf<String?>(null) }
    var video by rememberSaveable { mutableStateOf<String?>(null) }
    // A post carries either a photo or a video, never both.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { it?.let { photo = it.toString(); video = null } }
    // A null result means the picker was cancelled, and the current choice is kept.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { it?.let { video = it.toString(); photo = null } }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            text,
            { text = it },
            Modifier.fillMaxWidth(),
            enabled = !model.busy,
            label = { Text("Текст публикации") },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            minLines = 4,
        )
        // The preview is at most 120 dp high, with the whole image fitted in.
        photo?.let { AsyncImage(Uri.parse(it), "Фото публикации", Modifier.fillMaxWidth().height(120.dp), contentScale = ContentScale.Fit) }
        if (video != null) Text("Видео прикреплено · MP4 до 100 МБ")
        Row {
            TextButton({ photoPicker.launch("image/*") }, enabled = !model.busy) { Text("Фото") }
            // The picker is limited to the video/mp4 type, matching the notice above.
            TextButton({ videoPicker.launch("video/mp4") }, enabled = !model.busy) { Text("Видео") }
        }
        // A negative value is the preparation before any percentage is known.
        model.uploadPercent?.let { Text(if (it < 0) "Подготовка видео…" else "Загрузка: $it%") }
        // The model's error shows under the progress line until the model clears it.
        model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row {
            // Publishing needs non-blank text or some media. The text is trimmed, so spaces alone
            // with no media keep the button off.
            Button(
                { model.publish(text.trim(), false, photo?.let(Uri::parse), video?.let(Uri::parse)) },
                enabled = !model.busy && (text.isNotBlank() || photo != null || video != null),
            ) { Text("Опубликовать") }
            // A story is a photo.
            TextButton({ model.publish(text.trim(), true, photo?.let(Uri::parse), null) }, enabled = !model.busy && photo != null) { Text("В историю") }
        }
    }
}
