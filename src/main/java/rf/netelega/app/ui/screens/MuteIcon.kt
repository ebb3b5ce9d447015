/*
 * Shows a notifications icon, using the crossed-out variant when the muted flag given at
 * construction is true.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * muted is fixed for each instance, so showing a changed state needs a new MuteIcon.
 */
class MuteIcon(private val muted: Boolean) {

    @Composable
    fun Content() {
        Icon(
            if (muted) Icons.Outlined.NotificationsOff else Icons.Outlined.Notifications,
            contentDescription = "Уведомления"
        )
    }
}
