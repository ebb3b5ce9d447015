/*
 * Builds the lazy chat list. A function object hands its captured state holders and the
 * LazyListScope to buildChatList, which adds items in a fixed order. The paging button is shown
 * only while rows are ready and the history start has not been reached. Pressing it marks paging
 * busy, clears the last history error and launches HistoryLoader, which later sets historyStart or
 * historyError and clears pagingBusy. Every item reads MutableState values, so the button label,
 * the error item and the rows update as those holders change.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging
import rf.netelega.app.data.api.v1.E2eeMedia

/**
 * Lets the list content be passed where a LazyListScope lambda is expected. Each call re-reads the
 * captured holders.
 */
private class ChatListContent(
    private val rows: MutableState<List<E2eeChatRow>>,
    private val chats: E2eeBoundChats,
    private val media: E2eeMedia,
    private val kind: String,
    private val target: Long,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val ready: MutableState<Boolean>,
    private val paging: E2eeHistoryPaging,
    private val error: MutableState<String?>,
    private val historyStart: MutableState<Boolean>,
    private val historyError: MutableState<String?>,
    private val pagingBusy: MutableState<Boolean>,
    private val scrollRequest: MutableState<Boolean>,
    private val loadingHistory: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        buildChatList(
            rows,
            chats,
            media,
            kind,
            target,
            coroutineScope,
            listState,
            ready,
            paging,
            error,
            historyStart,
            historyError,
            pagingBusy,
            scrollRequest,
            loadingHistory,
            scope,
        )
    }
}

/** The list body: a button paging older history until its start, its error, then the rows. */
internal fun buildChatList(
    rows: MutableState<List<E2eeChatRow>>,
    chats: E2eeBoundChats,
    media: E2eeMedia,
    kind: String,
    target: Long,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    ready: MutableState<Boolean>,
    paging: E2eeHistoryPaging,
    error: MutableState<String?>,
    historyStart: MutableState<Boolean>,
    historyError: MutableState<String?>,
    pagingBusy: MutableState<Boolean>,
    scrollRequest: MutableState<Boolean>,
    loadingHistory: MutableState<Boolean>,
    scope: LazyListScope,
) {
    if (ready.value && !historyStart.value) scope.item {
        // Disabled while pagingBusy is true, so only one history request runs at a time. The click
        // sets the flag before launching, and HistoryLoader's finally block clears it.
        TextButton(enabled = !pagingBusy.value, onClick = {
            pagingBusy.value = true
            historyError.value = null
            coroutineScope.launch { HistoryLoader(paging, historyStart, historyError, pagingBusy).load() }
        }) { with(PagingLabel(pagingBusy)) { Content() } }
    }
    // Shown only while historyError is non-null. The next button press clears it before retrying.
    historyError.value?.let { failure -> scope.item { Text(failure, color = MaterialTheme.colorScheme.error) } }
    // Rows are keyed by E2eeChatRow.key so items keep their identity across updates, and Compose
    // rejects duplicate keys within one list. A row with null text is shown with a fixed
    // placeholder label.
    scope.items(rows.value, key = E2eeChatRow::key) { row -> Text(row.text ?: "Вложение") }
}
