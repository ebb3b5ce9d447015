/*
 * Renders a call button that starts a call with the given user through the model's call
 * controller, and disables it while the model is busy.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import rf.netelega.app.data.api.v1.UserDto

private class CallButton(private val model: ApiViewModel, private val person: UserDto) {
    @Composable operator fun invoke() {
        // remember keeps one action per model and person pair across recompositions.
        val onClick = remember(model, person) { CallAction(model, person) }
        TextButton(onClick = onClick, enabled = !model.busy) { Text("Позвонить") }
    }
}

/** Starts an audio call with [person]. */
internal fun CallAction(model: ApiViewModel, person: UserDto): () -> Unit = { model.calls.start(person) }
