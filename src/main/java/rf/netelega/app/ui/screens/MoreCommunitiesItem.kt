/*
 * Renders a lazy-list button that asks the view model to load more communities.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.MoreCommunitiesItem(model: ApiViewModel) {
    TextButton(
        onClick = { model.loadMoreCommunities() },
        enabled = !model.busy,
        content = { Text("Показать ещё") },
    )
}
