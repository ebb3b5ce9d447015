package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.DialogDto

/**
 * Renders one dialog row. A tap anywhere on the row runs DialogClickAction, and the phone is shown
 * only in masked form.
 */
internal class DialogListItem(
    private val model: ApiViewModel,
    private val dialog: DialogDto,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ListItem(
            headlineContent = { Text(text = dialog.getFullName()) },
            modifier = Modifier.clickable(onClick = DialogClickAction(model, dialog)),
            supportingContent = { Text(text = dialog.getMaskedPhone()) },
            leadingContent = { DialogLeadingContent(dialog) },
            trailingContent = { DialogTrailingContent(dialog) },
        )
    }
}
