/*
 * Renders a group info button's label as plain text within a row.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.GroupInfoButtonLabel(
    title: String,
) {
    Text(title)
}
