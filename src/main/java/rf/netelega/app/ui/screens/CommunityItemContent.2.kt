package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.CommunityItemContent(
  items: List<CommunityDto>,
  index: Int,
  model: ApiViewModel,
  content: @Composable ColumnScope.(CommunityDto) -> Unit,
) {
  // The item is read once, so the click opens the same community this card renders.
  val c: CommunityDto = items[index]
  // Clicks are ignored while model.busy is true, but the card stays visible.
  Card(
    modifier =
      Modifier.fillMaxWidth().clickable(enabled = !model.busy) { model.openCommunity(c.slug) }
  ) {
    content(c)
  }
}
