/*
 * Stores each emitted row list as the screen's rows, marks the screen ready and clears any earlier
 * error. The first emission makes ready true, even when it is an empty list.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import rf.netelega.app.data.api.v1.E2eeChatRow

private class RowsCollector(
    private val rows: MutableState<List<E2eeChatRow>>,
    private val ready: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : FlowCollector<List<E2eeChatRow>> {
    override suspend fun emit(value: List<E2eeChatRow>) {
        rows.value = value
        ready.value = true
        error.value = null
    }
}
