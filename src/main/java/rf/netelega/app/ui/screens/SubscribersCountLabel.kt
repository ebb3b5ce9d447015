/*
 * Shows the selected community's subscriber count as text inside a row, after a caption.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.SubscribersCountLabel(selected: CommunityDto) {
    Text("Подписчиков: ${selected.subscribers_count}")
}
