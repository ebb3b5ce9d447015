package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import rf.netelega.app.data.api.v1.DialogDto

@Composable
fun LazyItemScope.DialogItemContent(
    items: List<DialogDto>,
    model: ApiViewModel,
    i: Int,
) {
    val dialog = items[i]
    SwipeDialogDelete(
        enabled = !model.busy,
        onDelete = DialogDeleteAction(model, dialog),
    ) {
        // The row sits inside the swipe container. Swipe deletion is off while model.busy is true.
        DialogListItem(model, dialog)
    }
}
