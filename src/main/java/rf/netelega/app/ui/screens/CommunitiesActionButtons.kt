/*
 * Renders a left-aligned row of two text buttons inside a lazy list item, each disabled while
 * model.busy is true, with both labels supplied by the caller as RowScope content.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Two buttons switching between the published posts and the proposals.
@Composable
internal fun LazyItemScope.CommunitiesActionButtons(
  model: ApiViewModel,
  queueOffContent: @Composable RowScope.() -> Unit,
  queueOnContent: @Composable RowScope.() -> Unit,
) {
  Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
    // Does nothing when model.community is null, because let runs only on a non-null value.
    TextButton(
      onClick = { model.community?.let(model::openCommunity) },
      enabled = !model.busy,
      content = queueOffContent,
    )
    TextButton(
      onClick = { model.openCommunityProposals() },
      enabled = !model.busy,
      content = queueOnContent,
    )
  }
}
