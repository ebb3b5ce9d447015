/*
 * Wraps content in MaterialTheme with a light color scheme that overrides only primary and
 * secondary; other roles keep the lightColorScheme defaults.
 */
package rf.netelega.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val Colors = lightColorScheme(
    primary = Color(0xFF6A3DE8),
    secondary = Color(0xFF2F80ED),
)

@Composable
fun NetelegaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = Colors, content = content)
}
