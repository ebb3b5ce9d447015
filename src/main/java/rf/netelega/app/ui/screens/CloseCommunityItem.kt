/*
 * Renders a lazy-list text button that asks the view model to close the current community when
 * tapped.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.CloseCommunityItem(model: ApiViewModel) {
    TextButton(
        onClick = { model.closeCommunity() },
        content = { Text("Закрыть сообщество") },
    )
}
