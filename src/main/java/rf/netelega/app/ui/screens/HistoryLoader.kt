/*
 * Loads one earlier page of chat history and reports the outcome through shared Compose state that
 * the list and its paging button read.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import rf.netelega.app.data.api.v1.E2eeHistoryPaging

internal class HistoryLoader(
    private val paging: E2eeHistoryPaging,
    private val historyStart: MutableState<Boolean>,
    private val historyError: MutableState<String?>,
    private val pagingBusy: MutableState<Boolean>,
) {
    suspend fun load() {
        try {
            // The Boolean from previous() becomes historyStart. Once it is true, buildChatList
            // stops showing the paging button.
            historyStart.value = paging.previous()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            historyError.value =
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f. \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443."
        } finally {
            // Runs on success, failure and cancellation, so the paging button is re-enabled
            // however this call ends.
            pagingBusy.value = false
        }
    }
}
