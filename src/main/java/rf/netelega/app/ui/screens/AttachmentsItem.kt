/*
 * Shows a spaced row that, when tapped, starts loading group attachments and switches the
 * caller-owned section state to "attachments".
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.AttachmentsItem(
    model: ApiViewModel,
    section: MutableState<String>
) {
    Spacer(Modifier.height(10.dp))
    InfoRow(
        label = "Показать вложения",
        icon = Icons.Outlined.AttachFile,
        onClick = remember(model, section) {
            {
                // The load is requested before the section changes, both in one click; remember is
                // keyed on model and section because the lambda captures both.
                model.loadGroupAttachments()
                section.value = "attachments"
            }
        }
    )
}
