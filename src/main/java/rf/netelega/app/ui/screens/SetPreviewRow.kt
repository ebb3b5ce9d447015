package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import rf.netelega.app.data.api.v1.E2eeChatRow

/**
 * Marks [row] as the row being previewed.
 */
class SetPreviewRow(
    private val row: E2eeChatRow,
    private val previewTarget: MutableState<E2eeChatRow?>
) : () -> Unit {
    override fun invoke() {
        // Replaces the previously previewed row. Repeated calls store the same row.
        previewTarget.value = row
    }
}
