/*
 * Renders the modal's cancel button, which only clears the shared modal key.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun GroupInfoDismissButton(
    modal: MutableState<String>,
) {
    // Keying remember on modal keeps the same click lambda across recompositions.
    TextButton(onClick = remember(modal) { { modal.value = "" } }) {
        Text("Отмена")
    }
}
