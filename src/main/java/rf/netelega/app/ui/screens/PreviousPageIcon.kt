/*
 * Draws the back chevron, white on any page after the first and grey on page 0, the mirror of the
 * forward icon's tint rule.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun PreviousPageIcon(pager: PagerState) {
    Icon(
        imageVector = Icons.Outlined.ChevronLeft,
        contentDescription = "Предыдущее",
        tint = if (pager.currentPage > 0) Color.White else Color.Gray,
    )
}
