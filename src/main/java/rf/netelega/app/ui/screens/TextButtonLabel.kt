/*
 * Renders the given label as plain text inside a row scope.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class TextButtonLabel(private val label: String) {

    @Composable
    fun RowScope.Content() {
        Text(label)
    }
}
