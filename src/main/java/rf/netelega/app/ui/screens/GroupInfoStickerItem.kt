/*
 * Builds the row for each sticker in a group list, looked up by index in items. Each row decodes
 * the sticker's Base64 preview and shows it as a 48dp image beside the name. When the group allows
 * management, a tap deletes the sticker through the view model. Taps are disabled while the model
 * is busy.
 */
package rf.netelega.app.ui.screens

import android.util.Base64
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.GroupSticker

private fun groupInfoStickerItem(items: List<GroupSticker>, model: ApiViewModel, group: GroupDto): @Composable LazyItemScope.(Int) -> Unit {
        return { index: Int ->
            val sticker = items[index]
            // Keyed on the preview string, so the decode runs again only when the preview changes,
            // not on every recomposition.
            val bytes = remember(sticker.preview) {
                Base64.decode(sticker.preview, Base64.DEFAULT)
            }
            // The delete label appears only for groups that allow management and turns grey while
            // busy, in step with the disabled click.
            ListItem(
                    headlineContent = {
                            Text(sticker.name)
                        },
                    modifier = Modifier
                        .clickable(
                            onClick = { if (group.can_manage) model.deleteGroupSticker(sticker) },
                            enabled = !model.busy
                        ),
                    supportingContent = { Text("Стикер группы", color = MenuGray) },
                    leadingContent = {
                            AsyncImage(bytes, sticker.name, Modifier.size(48.dp))
                        },
                    trailingContent = {
                            if (group.can_manage) Text("Удалить", color = if (model.busy) MenuGray else MenuBlue)
                        },
                )
        }
    }
