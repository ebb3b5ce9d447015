package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import rf.netelega.app.data.api.v1.DialogDto

class DialogItemContent(
    private val items: List<DialogDto>,
    private val model: ApiViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val dialog = items[i]
        SwipeDialogDelete(
            enabled = !model.busy,
            onDelete = DialogDeleteAction(model, dialog),
        ) {
            // The row is built and invoked at once inside the swipe container. Swipe deletion is
            // off while model.busy is true.
            DialogListItem(model, dialog)()
        }
    }
}
