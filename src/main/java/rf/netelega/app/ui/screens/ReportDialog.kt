/*
 * Shows a modal dialog for reporting the model's current report target: the user picks one of
 * seven reason codes, may add details, and the choice is handed to the view model's sendReport.
 * While the model is busy every control is disabled and outside taps do not dismiss. Once
 * reportSent is true the same dialog switches to a confirmation message with a single closing
 * button.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ReportDialog(model: ApiViewModel) {
    // Nothing is drawn while reportTarget is null.
    val target = model.reportTarget ?: return
    // Keying on target resets reason to "spam" and clears details whenever a different target is
    // set, while recompositions for the same target keep the user's edits.
    var reason by remember(target) { mutableStateOf("spam") }
    var details by remember(target) { mutableStateOf("") }
    // The confirm button first sends the reason and details; after reportSent it only calls
    // closeReport.
    AlertDialog(
        onDismissRequest = { if (!model.busy) model.closeReport() },
        confirmButton = {
            TextButton(enabled = !model.busy, onClick = { if (model.reportSent) model.closeReport() else model.sendReport(reason, details) }) { Text(if (model.reportSent) "Понятно" else "Отправить") }
        },
        dismissButton = { if (!model.reportSent) TextButton(enabled = !model.busy, onClick = model::closeReport) { Text("Отмена") } },
        title = { Text(if (model.reportSent) "Жалоба принята" else "Пожаловаться") },
        text = {
            if (model.reportSent) Text("Обращение сохранено для проверки модератором. Поддержка: support@mail.example.")
            else Column(Modifier.verticalScroll(rememberScrollState())) {
                Text("Укажите причину. Жалоба доступна команде модерации.")
                // Each pair maps the code passed to sendReport to its label, and tapping either
                // the radio button or the label selects that code.
                listOf("spam" to "Спам", "harassment" to "Оскорбления и травля", "violence" to "Насилие и угрозы", "sexual" to "Сексуальный контент", "illegal" to "Противоправный контент", "privacy" to "Нарушение приватности", "other" to "Другое").forEach { (value, label) ->
                    Row { RadioButton(selected = reason == value, onClick = { reason = value }, enabled = !model.busy); TextButton(enabled = !model.busy, onClick = { reason = value }) { Text(label) } }
                }
                // Input longer than 2000 characters is ignored
                OutlinedTextField(details, { if (it.length <= 2000) details = it }, Modifier.fillMaxWidth(), enabled = !model.busy, label = { Text("Подробности") }, maxLines = 4)
                // The model's error, if any, is shown under the details field in the theme's error
                // color.
                model.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp)) }
            }
        }
    )
}
