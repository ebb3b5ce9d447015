/*
 * Shows a divider and the do-not-disturb row, whose value text says whether the group is muted
 * now; tapping opens the "mute" modal via caller-owned state.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
private fun LazyItemScope.MuteItem(
    model: ApiViewModel,
    modal: MutableState<String>
) {
    HorizontalDivider(color = Color(0xFFEDF0F2))
    // muted_until is compared with the current time in whole seconds: muted_until 1700 against now
    // 1600 shows Включено, while an equal or earlier value shows Настроить.
    InfoRow(
        label = "Не беспокоить",
        icon = Icons.Outlined.NotificationsOff,
        value = if (model.groupPreferences.muted_until > System.currentTimeMillis() / 1000) "Включено" else "Настроить",
        color = Color(0xFFFF5A7D),
        onClick = remember(modal) {
            {
                modal.value = "mute"
            }
        }
    )
}
