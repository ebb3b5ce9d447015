/*
 * Pages older history until the target event id appears among the rows. Each pass loads one page
 * through paging.previous() and waits up to two seconds for the row keys to change. Afterwards it
 * scrolls to the row or writes an error into historyError, and the finally block resets pagingBusy
 * on every exit so another request can start.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging

/**
 * Loads older history pages until the message with the [original] event id shows up, then scrolls to it.
 */
internal class HistoryPagingLoop(
    private val paging: E2eeHistoryPaging,
    private val list: LazyListState,
    private val rowsState: MutableState<List<E2eeChatRow>>,
    private val original: String,
    private val historyStart: MutableState<Boolean>,
    private val historyError: MutableState<String?>,
    private val pagingBusy: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            var attempts: Int
            var rows: List<E2eeChatRow>
            attempts = 0
            while (true) {
                rows = rowsState.value
                if (rows.any(
                    predicate = {
                        it.eventId == original
                    },
                )) {
                    break
                }
                // Stops after ten loads, or sooner once previous() reports the start of history.
                if (historyStart.value || attempts >= 10) {
                    break
                } else {
                    // Keys are read before loading so the wait can detect the change this load
                    // causes.
                    val previousKeys: List<String> = rowsState.value.map(transform = E2eeChatRow::key)
                    historyStart.value = paging.previous()
                    // Give the newly loaded page up to two seconds to reach the rows
                    withTimeoutOrNull(timeMillis = 2000L) {
                        AwaitRowKeysChange(rows = rowsState, previousKeys = previousKeys).invoke()
                    }
                    // A timed-out wait still counts, so ten slow loads also end the loop.
                    attempts++
                }
            }
            rows = rowsState.value
            val index: Int = rows.indexOfFirst { s: E2eeChatRow ->
                s.eventId == original
            }
            if (!(index >= 0)) {
                val errorText: String
                // The message differs by whether history ran out or the ten-load cap stopped the
                // search.
                if (historyStart.value) {
                    errorText = "Сообщение отсутствует в доступной истории."
                } else {
                    errorText = "Сообщение ещё не найдено. Можно загрузить более раннюю историю и повторить."
                }
                historyError.value = errorText
                return
            }
            this.list.animateScrollToItem(index)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops; other failures become a generic
            // error.
            throw e
        } catch (e: Exception) {
            historyError.value = "Не удалось перейти к сообщению. Повторите попытку."
        } finally {
            pagingBusy.value = false
        }
    }

}
