package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The message field of a composer that also sends attachments, picked beside it. */
@Composable
fun AttachmentMessageInput(
    text: String,
    onTextChange: (String) -> Unit,
    onPickFile: (Uri) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedTextField(text, onTextChange, modifier, enabled, placeholder = { Text("Сообщение") })
}

/** An attachment in the timeline: its caption, or the word, and a button that opens it. */
@Composable
fun AttachmentMessageCard(text: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(modifier) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text ?: "Вложение", Modifier.weight(1f))
            TextButton(onClick) { Text("Открыть") }
        }
    }
}
