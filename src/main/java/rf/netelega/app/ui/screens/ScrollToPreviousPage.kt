/*
 * Animates the pager one page back from its current page.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pager: PagerState) {
    pager.animateScrollToPage(pager.currentPage - 1)
}
