/*
 * Runs one send attempt, as plain text when no attachment is picked and otherwise as the picked
 * file with the text as caption. It clears the composer state only on success and turns failures
 * into a message in sendError, while the finally block resets the busy flags and the job.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job

import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eePickedAttachment

/**
 * Sends the text or the picked attachment. Draft, reply and attachment are
 * cleared only after a successful send, so text and selection are kept on failure.
 */
private suspend fun performSend(
    selected: Uri?,
    chats: E2eeBoundChats,
    kind: String,
    target: Long,
    text: String,
    repliedTo: String?,
    context: Context,
    draft: MutableState<String>,
    reply: MutableState<E2eeChatRow?>,
    attachment: MutableState<Uri?>,
    cancelling: MutableState<Boolean>,
    sendError: MutableState<String?>,
    sending: MutableState<Boolean>,
    sendingAttachment: MutableState<Boolean>,
    sendJob: MutableState<Job?>
) {
    try {
        if (selected == null) {
            chats.sendText(kind, target, text, repliedTo)
        } else {
            E2eePickedAttachment.consume(context, selected) { file, mimeType ->
                chats.sendAttachment(kind, target, file, mimeType, text, repliedTo)
            }
        }
        draft.value = ""
        reply.value = null
        attachment.value = null
    } catch (error: CancellationException) {
        if (cancelling.value) {
            sendError.value =
                "Отмена запрошена. Перед повтором проверьте историю: " +
                    "сообщение могло уже отправиться."
        }
        throw error
    } catch (_: IllegalArgumentException) {
        sendError.value =
            "Проверьте файл: вложения до 100 МБ. Текст и выбор сохранены."
    } catch (_: Exception) {
        sendError.value =
            "Не удалось подтвердить отправку. Текст и выбор сохранены; " +
                "перед повтором проверьте историю."
    } finally {
        // Without this reset, a failed attempt would block a retry.
        sending.value = false
        sendingAttachment.value = false
        cancelling.value = false
        sendJob.value = null
    }
}
