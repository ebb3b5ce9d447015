/*
 * Renders the group at index i as a swipe-to-delete row, with accept and decline buttons under it
 * while the group is a pending invitation. Swiping is blocked by model.busy or invited, tapping
 * only by invited.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.GroupDto

@Composable
fun LazyItemScope.GroupItemContent(
    items: List<GroupDto>,
    model: ApiViewModel,
    i: Int,
) {
    val group = items[i]
    // While invited is true the group can be neither swiped away nor opened, so accepting or
    // declining are its only actions.
    SwipeDialogDelete(
        enabled = !model.busy && !group.invited,
        onDelete = GroupDeleteAction(model, group),
    ) {
        ListItem(
            headlineContent = { Text(group.name) },
            modifier = Modifier.clickable(enabled = !group.invited, onClick = GroupClickAction(model, group)),
        )
    }

    // Pending invitation: accept / decline buttons
    if (group.invited) {
        // Both buttons are disabled while model.busy is true.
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
