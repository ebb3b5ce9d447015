/*
 * Renders one gallery page, choosing between a load placeholder, a video player and a zoomable
 * photo by the item's state. An item without a uri shows a spinner while the model is busy,
 * otherwise a retry button that asks the model to load this index, with any model error below.
 * Only the settled page hosts a video, while every photo page gets the shared zoomed flag, which
 * only the current page may set.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun MediaGalleryPageContent(
    index: Int,
    items: List<GalleryMedia>,
    pager: PagerState,
    model: ApiViewModel,
    zoomed: MutableState<Boolean>,
) {
    // Expects index to be a valid position in items.
    val media = items[index]
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.Center,
    ) {
        when {
            media.uri == null -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (model.busy) {
                    CircularProgressIndicator(
                        color = Color.White,
                    )
                } else {
                    TextButton(onClick = { model.loadGalleryMedia(index) }) {
                        Text("Повторить")
                    }
                }

                model.error?.let { message ->
                    Text(
                        text = message,
                        color = Color.LightGray,
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }

            // Reached only with a non-null uri, because the first branch handles null. The player
            // is composed only on the settled page, so pages seen mid-swipe or beside it stay
            // empty.
            media.video -> if (index == pager.settledPage) {
                // Keying by media.key gives a different item a fresh player rather than inherited
                // state.
                key(media.key) {
                    GalleryVideo(
                        uri = media.uri,
                    )
                }
            }

            else -> key(media.key) {
                GalleryPhoto(
                    uri = media.uri,
                    active = index == pager.currentPage,
                    // Only the page currently shown may change the zoom state.
                    onZoomChanged = { value -> if (index == pager.currentPage) zoomed.value = value },
                )
            }

        }
    }
}
