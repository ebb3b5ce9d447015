/*
 * Shows the empty-list message, choosing the no-new-proposals text when model.communityPending is
 * true and the no-publications text otherwise.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.CommunitiesEmptyText(model: ApiViewModel) {
  Text(
    text =
      if (model.communityPending) "Новых предложений нет"
      else "Публикаций пока нет"
  )
}
