package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Passed straight in as lazy list item content; the receiver arrives as the scope parameter, which
 * is unused.
 */
private class GroupTitleItem(private val text: String) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text,
            modifier = Modifier.padding(16.dp),
            color = MenuBlue
        )
    }
}
