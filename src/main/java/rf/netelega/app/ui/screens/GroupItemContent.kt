package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import rf.netelega.app.data.api.v1.GroupDto

class GroupItemContent(
    private val items: List<GroupDto>,
    private val model: ApiViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val group = items[i]
        SwipeDialogDelete(
            enabled = !model.busy && !group.invited,
            onDelete = GroupDeleteAction(model, group),
        ) {
            ListItem(
                headlineContent = { Text(group.name) },
            )
        }

        // Pending invitation: accept / decline buttons
        if (group.invited) {
            // Placed outside SwipeDialogDelete, so these buttons do not slide with the swipe.
            Row {
                TextButton(
                    onClick = GroupAcceptAction(model, group),
                    enabled = !model.busy,
                ) { Text("Принять") }
                TextButton(
                    onClick = GroupDeclineAction(model, group),
                    enabled = !model.busy,
                ) { Text("Отклонить") }
            }
        }
    }
}
