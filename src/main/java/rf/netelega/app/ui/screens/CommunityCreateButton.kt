/*
 * Shows a button that sets the caller-owned creating flag to true on tap.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.CommunityCreateButton(
    creatingState: MutableState<Boolean>,
    model: ApiViewModel,
) {
    // Disabled whenever model.busy is true, so taps do nothing while the model reports work in
    // progress.
    Button(
        onClick = { creatingState.value = true },
        enabled = !model.busy,
    ) { Text("Создать сообщество") }
}
