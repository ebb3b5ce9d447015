/*
 * Shows a spaced row that asks the model to load group stickers and switches the caller-owned
 * section state to "stickers" when tapped.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.StickersItem(
    model: ApiViewModel,
    section: MutableState<String>
) {
    Spacer(Modifier.height(8.dp))
    InfoRow(
        label = "Стикеры чата",
        icon = Icons.Outlined.EmojiEmotions,
        onClick = remember(model, section) {
            {
                // Loading is requested first, then the section switches, both in one click;
                // remember is keyed on model and section because the lambda captures both.
                model.loadGroupStickers()
                section.value = "stickers"
            }
        }
    )
}
