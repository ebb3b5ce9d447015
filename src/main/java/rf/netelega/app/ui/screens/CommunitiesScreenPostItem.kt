/*
 * Draws one community post as a full-width card, looking the post up by index and handing it, the
 * selected community and the model to CommunityPostCardContent.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class CommunitiesScreenPostItem(
    private val items: List<CommunityPostDto>,
    private val selected: CommunityDto,
    private val model: ApiViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items; an index outside it throws.
        val post = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            CommunityPostCardContent(selected, post, model)
        }
    }
}
