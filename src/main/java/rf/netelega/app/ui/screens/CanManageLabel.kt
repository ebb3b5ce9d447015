/*
 * Shows a row label whose wording depends on whether the user can manage the selected community.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.CanManageLabel(selected: CommunityDto) {
    Text(if (selected.can_manage) "Создать публикацию" else "Предложить публикацию")
}
