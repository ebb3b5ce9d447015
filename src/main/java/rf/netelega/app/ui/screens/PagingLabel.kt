/*
 * Supplies the paging button's text, choosing between two fixed labels based on the pagingBusy
 * flag.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PagingLabel(
    private val pagingBusy: MutableState<Boolean>,
) {
    /**
     * Declared on RowScope so it can be called inside a button's content lambda. Reading
     * pagingBusy.value makes the label recompose when paging starts or ends.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            if (pagingBusy.value) {
                "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0438\u0441\u0442\u043e\u0440\u0438\u0438\u2026"
            } else {
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f"
            }
        )
    }
}
