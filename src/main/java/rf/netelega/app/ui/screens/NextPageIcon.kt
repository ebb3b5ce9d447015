/*
 * Draws the forward chevron, white while a later item exists and grey on the last page; for
 * example, with five items it turns grey once currentPage reaches 4.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun NextPageIcon(pager: PagerState, items: List<GalleryMedia>) {
    Icon(
        imageVector = Icons.Outlined.ChevronRight,
        contentDescription = "Следующее",
        tint = if (pager.currentPage < items.lastIndex) Color.White else Color.Gray,
    )
}
