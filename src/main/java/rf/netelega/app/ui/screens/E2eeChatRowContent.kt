/*
 * Renders one end-to-end-encrypted chat row: a key warning, a tappable reply link, the body (a
 * circle video or a text label chosen by kind), the time, edit and send-state marks, and action
 * buttons. The buttons only write the tapped row into actionTarget, replyTarget or previewTarget,
 * and the caller reacts to that. Tapping the reply link scrolls to the target if it is already in
 * messages. Otherwise it pages older history once through loadReplyMessagesPage, with loadingMore
 * set so loads do not overlap.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging
import rf.netelega.app.data.api.v1.E2eeMedia

@Composable
internal fun E2eeChatRowContent(
    item: E2eeChatRow,
    repo: E2eeBoundChats,
    mediaRepo: E2eeMedia,
    kind: String,
    boundId: Long,
    scope: CoroutineScope,
    listState: LazyListState,
    historyStart: MutableState<Boolean>,
    paging: E2eeHistoryPaging,
    messages: MutableState<List<E2eeChatRow>>,
    loadingMore: MutableState<Boolean>,
    loadError: MutableState<String>,
    ready: MutableState<Boolean>,
    actionTarget: MutableState<E2eeChatRow?>,
    replyTarget: MutableState<E2eeChatRow?>,
    previewTarget: MutableState<E2eeChatRow?>,
) {
    // Scrolls to the replied-to message, paging older history when it is not loaded yet
    val loadReply: (String) -> Unit = { reply ->
        scope.launch {
            // Searches the rows loaded so far by eventId; a hit needs no paging and ends the tap.
            val idx = messages.value.indexOfFirst { it.eventId == reply }
            if (idx >= 0) {
                listState.animateScrollToItem(idx)
                return@launch
            }
            // Nothing older remains, or another page load is running, so the tap is dropped rather
            // than starting a second load.
            if (historyStart.value || loadingMore.value) return@launch
            loadingMore.value = true
            // Only one page is fetched per tap, so a reply far back may need several taps before
            // the lookup above finds it.
            loadReplyMessagesPage(paging, messages, listState, historyStart, reply)
                .fold({
                    loadError.value = ""
                    // On success the error text is cleared and the list jumps to index 0.
                    listState.scrollToItem(0)
                }, { loadError.value = it.message.orEmpty() })
            loadingMore.value = false
        }
    }
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (item.trust == E2eeChatRow.Trust.WARNING) Text("Предупреждение о ключах отправителя", color = MaterialTheme.colorScheme.error)
        item.replyTo?.let { target -> Text("Ответ на сообщение", Modifier.clickable { loadReply(target) }) }
        // Video notes are drawn by E2eeCircleMessage only once an eventId exists; without one they
        // fall through to the text label below.
        if (item.videoNote && item.eventId != null) E2eeCircleMessage(repo, mediaRepo, kind, boundId, item.eventId)
        else Text(
            when (item.kind) {
                E2eeChatRow.Kind.TEXT -> item.text ?: ""
                E2eeChatRow.Kind.ATTACHMENT -> if (item.videoNote) "◉ Видеокружок" else "Вложение"
                E2eeChatRow.Kind.DELETED -> "Сообщение удалено"
                E2eeChatRow.Kind.UNDECRYPTABLE -> "Нет ключа для расшифровки сообщения"
                else -> "Этот тип сообщения пока не поддерживается"
            },
        )
        Text(e2eeTime(item.timestamp, "HH:mm"), style = MaterialTheme.typography.labelSmall)
        if (item.edited) Text("Изменено", style = MaterialTheme.typography.labelSmall)
        // Send state is shown only on own rows; a null or other state gives an empty label.
        if (item.own) Text(
            when (item.sendState) {
                E2eeChatRow.SendState.PENDING -> "Отправляется"
                E2eeChatRow.SendState.FAILED -> "Не отправлено"
                E2eeChatRow.SendState.SENT -> "Отправлено"
                else -> ""
            },
            style = MaterialTheme.typography.labelSmall,
        )
        // Rows without an eventId, or of deleted, undecryptable or other kinds, get no buttons,
        // and no row shows any until ready is true.
        if (ready.value && item.eventId != null && item.kind in setOf(E2eeChatRow.Kind.TEXT, E2eeChatRow.Kind.ATTACHMENT)) Row(verticalAlignment = Alignment.Top) {
            if (item.own) TextButton({ actionTarget.value = item }) { Text("Действия") }
            TextButton({ replyTarget.value = item }) { Text("Ответить") }
            if (item.kind == E2eeChatRow.Kind.ATTACHMENT) TextButton({ previewTarget.value = item }) { Text("Загрузить") }
        }
    }
}

/** Loads one older page and waits briefly for its rows; historyStart takes the paginator's answer. */
internal suspend fun loadReplyMessagesPage(
    paging: E2eeHistoryPaging,
    rows: MutableState<List<E2eeChatRow>>,
    listState: LazyListState,
    historyStart: MutableState<Boolean>,
    eventId: String,
): Result<Unit> = try {
    // Keys are snapshotted before paging so the wait below can compare against the rows as they
    // were.
    val previousKeys = rows.value.map(E2eeChatRow::key)
    historyStart.value = paging.previous()
    // On a timeout after 2000 ms this yields null, which is ignored, so the page still counts as a
    // success.
    withTimeoutOrNull(2000L) { AwaitRowKeysChange(rows, previousKeys).invoke() }
    Result.success(Unit)
} catch (cause: CancellationException) {
    // Cancellation is rethrown so the launching coroutine stops instead of recording a failure.
    throw cause
} catch (cause: Exception) {
    Result.failure(cause)
}
