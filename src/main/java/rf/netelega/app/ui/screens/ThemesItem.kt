/*
 * Draws a clickable "Темы" list entry between two dividers, with a palette icon in front and an
 * arrow behind. Clicking sets the caller's themes flag to true. This class never sets the flag
 * back to false, so the holder of that state has to clear it.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

class ThemesItem(private val themes: MutableState<Boolean>) {
    @Composable
    fun LazyItemScope.Content() {
        HorizontalDivider()
        // Both icons pass a null contentDescription, so accessibility services announce only the
        // headline text for this entry.
        ListItem(
            headlineContent = { Text("Темы") },
            modifier = Modifier.clickable {
                themes.value = true
            },
            leadingContent = {
                Icon(
                    Icons.Outlined.Palette,
                    contentDescription = null
                )
            },
            trailingContent = {
                Icon(
                    Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        )
        HorizontalDivider()
    }
}
