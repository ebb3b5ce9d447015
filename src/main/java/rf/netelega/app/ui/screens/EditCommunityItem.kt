/*
 * Renders a lazy-list button that starts editing the selected community, writing into state that
 * the caller owns.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun LazyItemScope.EditCommunityItem(
    editName: MutableState<String>,
    selected: CommunityDto,
    editDescription: MutableState<String>,
    editing: MutableState<Boolean>,
    model: ApiViewModel,
) {
    TextButton(
        onClick = {
            editName.value = selected.title
            editDescription.value = selected.description
            editing.value = true
        },
        enabled = !model.busy,
        content = { Text("Редактировать") },
    )
}
