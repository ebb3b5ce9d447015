/*
 * Draws a section label in a fixed highlight color when the shared section state equals this
 * button's key, and in gray otherwise.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class SectionTextButton(
    private val label: String,
    private val key: String,
    private val section: MutableState<String>
) {

    @Composable
    fun RowScope.Content() {
        Text(
            label,
            color = if (section.value == key) {
                Color(0xFF438FD0)
            } else {
                Color.Gray
            }
        )
    }
}
