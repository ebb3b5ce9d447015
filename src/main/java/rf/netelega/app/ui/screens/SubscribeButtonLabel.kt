/*
 * Labels a row's subscription button as unsubscribe or subscribe, following the community's
 * current subscribed flag.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.SubscribeButtonLabel(selected: CommunityDto) {
    Text(if (selected.subscribed) "Отписаться" else "Подписаться")
}
