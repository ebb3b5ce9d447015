package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PagingLabel(
    private val pagingBusy: MutableState<Boolean>,
) {
    /**
     * Reading pagingBusy.value during composition makes the label recompose and switch text
     * whenever the busy flag changes.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            if (pagingBusy.value) {
                "Загрузка истории…"
            } else {
                "Предыдущие сообщения"
            }
        )
    }
}
