/*
 * Sends the chat draft when the send action fires. A function object forwards its captured state
 * holders to handleChatClick, which rejects duplicate or empty sends and then launches the network
 * call. The shared sending flag is set before the launch and cleared in finally, so clicks made
 * while a send is in flight return early. The draft is copied into a local before the launch, so
 * edits made during the send do not change what goes out.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow

/**
 * Adapts handleChatClick to a no-argument callback. Each invoke reads the captured holders'
 * current values at click time.
 */
private class ChatClickAction(
    private val coroutineScope: CoroutineScope,
    private val rows: MutableState<List<E2eeChatRow>>,
    private val ready: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val historyStart: MutableState<Boolean>,
    private val historyError: MutableState<String?>,
    private val pagingBusy: MutableState<Boolean>,
    private val sending: MutableState<Boolean>,
    private val draft: MutableState<String>,
    private val chats: E2eeBoundChats,
    private val kind: String,
    private val target: Long,
    private val context: Context,
    private val flag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        handleChatClick(
            coroutineScope,
            rows,
            ready,
            error,
            historyStart,
            historyError,
            pagingBusy,
            sending,
            draft,
            chats,
            kind,
            target,
            context,
            flag,
        )
    }
}

/** Sends the draft as text; it is cleared only once the send succeeds. */
internal fun handleChatClick(
    coroutineScope: CoroutineScope,
    rows: MutableState<List<E2eeChatRow>>,
    ready: MutableState<Boolean>,
    error: MutableState<String?>,
    historyStart: MutableState<Boolean>,
    historyError: MutableState<String?>,
    pagingBusy: MutableState<Boolean>,
    sending: MutableState<Boolean>,
    draft: MutableState<String>,
    chats: E2eeBoundChats,
    kind: String,
    target: Long,
    context: Context,
    flag: MutableState<Boolean>,
) {
    // Returns without effect until rows are ready, while a send is in flight, or when the draft is
    // empty or only whitespace, such as "  ".
    if (!ready.value || sending.value || draft.value.isBlank()) return
    val body = draft.value
    // Set synchronously before launching, so a second click in the same frame already sees it and
    // returns.
    sending.value = true
    error.value = null
    coroutineScope.launch {
        try {
            chats.sendText(kind, target, body)
            draft.value = ""
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing a send error. The
            // finally block still clears sending.
            throw cause
        } catch (_: Exception) {
            error.value = "Сообщение не отправлено. Попробуйте еще раз."
        } finally {
            sending.value = false
        }
    }
}
