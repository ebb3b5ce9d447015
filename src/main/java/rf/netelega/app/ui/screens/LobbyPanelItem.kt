/*
 * Places the model-driven lobby active panel as one lazy list item.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LobbyPanelItem(
    model: ApiViewModel,
) {
    LobbyActivePanel(model)
}
