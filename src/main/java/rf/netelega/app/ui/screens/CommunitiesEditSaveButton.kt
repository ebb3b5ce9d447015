/*
 * Sends the trimmed name and description to model.updateCommunity, with the button enabled only
 * while the model is idle and the trimmed name has at least two characters, so an input of " a",
 * trimmed to "a", keeps it disabled.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CommunitiesEditSaveButton(
  model: ApiViewModel,
  editName: MutableState<String>,
  editDescription: MutableState<String>,
  editing: MutableState<Boolean>,
  content: @Composable RowScope.() -> Unit,
) {
  TextButton(
    onClick = {
      model.updateCommunity(
        editName.value.trim(),
        editDescription.value.trim(),
      ) {
        // Edit mode closes only when updateCommunity invokes this callback, not on the click itself.
        editing.value = false
      }
    },
    enabled = !model.busy && editName.value.trim().length >= 2,
    content = content,
  )
}
