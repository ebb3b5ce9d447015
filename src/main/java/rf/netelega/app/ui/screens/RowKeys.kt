/*
 * Supplies the keys of the current rows, in row order, by reading the rows holder each time it is
 * called.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import rf.netelega.app.data.api.v1.E2eeChatRow

private class RowKeys(
    private val rows: MutableState<List<E2eeChatRow>>,
) : () -> List<String> {
    override fun invoke(): List<String> = rows.value.map { row -> row.key }
}
