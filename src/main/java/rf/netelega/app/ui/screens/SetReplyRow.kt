package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import rf.netelega.app.data.api.v1.E2eeChatRow

/**
 * Marks [row] as the row being replied to.
 */
class SetReplyRow(
    private val row : E2eeChatRow,
    private val replyTarget : MutableState<E2eeChatRow?>
) : () -> Unit {
    override fun invoke() {
        // Overwrites any earlier reply row. Calling again changes nothing.
        replyTarget.value = row
    }
}
