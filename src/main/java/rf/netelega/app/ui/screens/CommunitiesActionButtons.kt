package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Two buttons switching the community queue mode off and on.
@Composable
internal fun LazyItemScope.CommunitiesActionButtons(
  model: ApiViewModel,
  queueOffContent: @Composable RowScope.() -> Unit,
  queueOnContent: @Composable RowScope.() -> Unit,
) {
  // Both buttons are disabled whenever model.busy is true. Off sits first, then on, laid out from
  // the start edge.
  Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
    // false turns queue mode off and true turns it on; each button sends only its own value.
    TextButton(
      onClick = { model.communityQueue(false) },
      enabled = !model.busy,
      content = queueOffContent,
    )
    TextButton(
      onClick = { model.communityQueue(true) },
      enabled = !model.busy,
      content = queueOnContent,
    )
  }
}
