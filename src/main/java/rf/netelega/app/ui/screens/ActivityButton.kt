/*
 * Draws a notification icon button that, when tapped, asks the view model to navigate to the
 * "activity" destination; the content description gives screen readers a label for the icon.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ActivityButton(private val model: ApiViewModel) {
    @Composable fun BoxScope.invoke() {
        IconButton(onClick = { model.navigate("activity") }) { Icon(Icons.Default.Notifications, contentDescription = "Уведомления") }
    }
}
