/*
 * Submits the trimmed title and description to model.createCommunity, enabled only while the model
 * is idle and the trimmed title has at least two characters.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CommunitiesCreateButton(
  model: ApiViewModel,
  title: MutableState<String>,
  description: MutableState<String>,
  creating: MutableState<Boolean>,
  content: @Composable RowScope.() -> Unit,
) {
  // The creating flag is cleared right after the call, not inside its callback, which is left
  // empty.
  TextButton(
    onClick = {
      model.createCommunity(
        title.value.trim(),
        description.value.trim(),
      ) {}
      creating.value = false
    },
    enabled = !model.busy && title.value.trim().length >= 2,
    content = content,
  )
}
