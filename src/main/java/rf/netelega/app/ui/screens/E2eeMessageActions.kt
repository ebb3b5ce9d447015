/*
 * Shows a Compose alert dialog that lets the author of an end-to-end encrypted chat row either
 * edit its text or delete it for all participants. It starts in a choice step, moves to an edit or
 * delete step, and on confirm launches a coroutine that calls editText or deleteOwnMessage on the
 * E2eeBoundChats instance. The dialog closes on success. A busy flag blocks dismissal and repeated
 * confirmation while the call runs, and a failure keeps the dialog open with a retry message.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow

/** Edit/delete dialog for the user's own E2EE message; shows nothing for other rows. */
@Composable
fun E2eeMessageActions(
    chats: E2eeBoundChats,
    kind: String,
    target: Long,
    row: E2eeChatRow,
    onClose: () -> Unit,
) {
    // Both actions address the message by eventId, so rows without one get no dialog, just like
    // rows sent by others.
    if (!row.own || row.eventId == null) return
    // Keying on chat, kind, target and eventId resets the remembered mode, draft, busy flag and
    // error when the dialog is shown for another message, so one message's draft never carries
    // over.
    key(chats, kind, target, row.eventId) {
        var mode by remember { mutableStateOf("choose") }
        var edited by remember { mutableStateOf(row.text.orEmpty()) }
        var busy by remember { mutableStateOf(false) }
        var error by remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        // The lambda reads busy each time it is invoked, so outside taps and back presses are
        // ignored while a request is running.
        val close = remember(onClose) { { if (!busy) onClose() } }
        AlertDialog(
            onDismissRequest = close,
            title = {
                Text(
                    when (mode) {
                        "edit" -> "Изменить сообщение"
                        "delete" -> "Удалить у всех?"
                        else -> "Сообщение"
                    },
                )
            },
            text = {
                Column {
                    // In edit mode an input over 32,000 characters is rejected whole rather than
                    // truncated, so pasting past the limit leaves the previous text unchanged.
                    when (mode) {
                        "edit" -> OutlinedTextField(
                            value = edited,
                            onValueChange = { if (it.length <= 32_000) edited = it },
                            enabled = !busy,
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                        )
                        "delete" -> Text(
                            "Сообщение будет удалено из переписки участников. Уже сохранённые копии останутся у получателей.",
                        )
                        "choose" -> {
                            // Edit appears only for rows marked editable, while delete is always
                            // offered in the choice step.
                            if (row.editable) TextButton(onClick = { mode = "edit" }, content = { Text("Изменить") })
                            TextButton(onClick = { mode = "delete" }, content = { Text("Удалить") })
                        }
                    }
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    if (busy) LinearProgressIndicator()
                }
            },
            confirmButton = {
                if (mode != "choose") {
                    // Confirm is disabled while busy and, in edit mode, when the draft is blank,
                    // so a draft of only spaces cannot be saved.
                    TextButton(
                        enabled = !busy && (mode != "edit" || edited.isNotBlank()),
                        onClick = {
                            busy = true
                            error = null
                            scope.launch {
                                try {
                                    if (mode == "edit") chats.editText(kind, target, row.eventId, edited)
                                    else chats.deleteOwnMessage(kind, target, row.eventId)
                                    // onClose is called directly because close would refuse while
                                    // busy is still true, and busy is reset only in finally.
                                    onClose()
                                } catch (ce: CancellationException) {
                                    // Cancellation, for example when the dialog leaves
                                    // composition, is rethrown so it is not reported to the user
                                    // as a failed action.
                                    throw ce
                                } catch (_: Exception) {
                                    error = "Не удалось выполнить действие. Можно повторить."
                                } finally {
                                    // Clearing busy after both success and failure re-enables the
                                    // buttons, so the user can retry after an error.
                                    busy = false
                                }
                            }
                        },
                    ) { Text(if (mode == "edit") "Сохранить" else "Удалить") }
                }
            },
            dismissButton = { TextButton(onClick = onClose, enabled = !busy) { Text("Отмена") } },
        )
    }
}
