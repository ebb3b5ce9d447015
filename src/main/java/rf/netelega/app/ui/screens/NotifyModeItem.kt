/*
 * Shows the mention-notifications row, labelled from the group's notify_mode, and opens the
 * "notifications" modal through the caller-owned state when tapped.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.NotifyModeItem(
    model: ApiViewModel,
    modal: MutableState<String>
) {
    Spacer(Modifier.height(8.dp))
    InfoRow(
        label = "Оповещения об упоминаниях",
        icon = Icons.Outlined.AlternateEmail,
        value = model.groupPreferences.notify_mode.let {
            // Only "mentions" and "none" get their own labels; any other notify_mode, including
            // unexpected values, falls through to Все.
            if (it == "mentions") "Меня" else if (it == "none") "Нет" else "Все"
        },
        onClick = remember(modal) {
            {
                modal.value = "notifications"
            }
        }
    )
}
