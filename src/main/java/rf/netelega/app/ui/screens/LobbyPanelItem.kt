package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Wraps LobbyActivePanel as lazy list item content. The item scope goes unused.
 */
internal class LobbyPanelItem(
    private val model: ApiViewModel,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override fun LazyItemScope.invoke() {
        LobbyActivePanel(model)
    }
}
