/*
 * Shows a divider and a settings row in MenuGray that switches the caller-owned section state to
 * "management", loading nothing first, unlike the attachments and stickers rows.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
private fun LazyItemScope.ManagementItem(
    section: MutableState<String>
) {
    HorizontalDivider(color = Color(0xFFEDF0F2))
    // remember keyed on the state holder keeps one click lambda across recompositions.
    InfoRow(
        label = "Управление",
        icon = Icons.Outlined.Settings,
        color = MenuGray,
        onClick = remember(section) {
            { section.value = "management" }
        }
    )
}
