/*
 * Shows a message as a lazy list item, drawn in the current theme's error colour.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ErrorMessageItem(
    message: String,
) {
    Text(message, color = MaterialTheme.colorScheme.error)
}
