package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.DialogDto

/**
 * Renders one dialog row: the peer's name over the last message. A tap anywhere on the row runs
 * DialogClickAction.
 */
@Composable
internal fun DialogListItem(
    model: ApiViewModel,
    dialog: DialogDto,
) {
    ListItem(
        headlineContent = { Text(text = dialog.user.username) },
        modifier = Modifier.clickable(onClick = DialogClickAction(model, dialog)),
        supportingContent = { Text(text = dialog.text) },
        leadingContent = { DialogLeadingContent(dialog) },
        trailingContent = { DialogTrailingContent(dialog) },
    )
}
