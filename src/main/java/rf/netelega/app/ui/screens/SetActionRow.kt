package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import rf.netelega.app.data.api.v1.E2eeChatRow

/**
 * Marks [row] as the row whose actions are shown.
 */
class SetActionRow(
    private val row : E2eeChatRow,
    private val actionTarget : MutableState<E2eeChatRow?>
) : () -> Unit {
    override fun invoke() {
        // Replaces any row set before. Repeated calls store the same row again.
        actionTarget.value = row
    }
}
