/*
 * Click handler for jumping to a message. If the target row is already loaded, it launches a
 * scroll to its index; otherwise it starts HistoryPagingLoop in the scope to page in older
 * history.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging

/**
 * Scrolls to the message with the [original] event id, paging in older history if it isn't loaded yet.
 */
internal class ScrollToMessageAction(
    private val scope: CoroutineScope,
    private val rows: MutableState<List<E2eeChatRow>>,
    private val original: String,
    private val list: LazyListState,
    private val pagingBusy: MutableState<Boolean>,
    private val historyError: MutableState<String?>,
    private val paging: E2eeHistoryPaging,
    private val historyStart: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        val index = rows.value
            .indexOfFirst { s ->
                s.eventId == original
            }
        if (index >= 0) {
            scope.launch {
                ScrollToIndex(list = list, index = index).scroll()
            }
            return
        }
        // pagingBusy blocks a second loop while one runs; HistoryPagingLoop clears it when done.
        if (pagingBusy.value) {
            return
        }
        // Busy is set before the launch so that rapid repeat taps are ignored, and the old error
        // is cleared.
        pagingBusy.value = true
        historyError.value = null
        scope.launch {
            HistoryPagingLoop(paging, list, rows, original, historyStart, historyError, pagingBusy)()
        }
    }
}
