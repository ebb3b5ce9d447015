/*
 * Shows a return-to-call label that appends the call controller's current status to the text.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class BackToCallLabel(private val model: ApiViewModel) {
    @Composable fun RowScope.invoke() {
        Text("Вернуться к звонку · ${model.calls.status}")
    }
}
