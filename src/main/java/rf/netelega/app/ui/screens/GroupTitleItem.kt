/*
 * Renders a section heading as padded text in MenuBlue, with no state of its own and text supplied
 * by the caller.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lazy list item content; the LazyItemScope receiver is unused.
 */
@Composable
private fun LazyItemScope.GroupTitleItem(text: String) {
    // Padding is fixed at 16 dp on every side.
    Text(
        text,
        modifier = Modifier.padding(16.dp),
        color = MenuBlue
    )
}
