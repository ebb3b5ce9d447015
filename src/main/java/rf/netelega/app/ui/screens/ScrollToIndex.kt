/*
 * Animates a lazy list to one fixed item index. scroll suspends until the animation finishes or is
 * cancelled.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToIndex(
    private val list: LazyListState,
    private val index: Int,
) {
    suspend fun scroll() {
        list.animateScrollToItem(index)
    }
}
