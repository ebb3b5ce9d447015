/*
 * Asks for the next feed page when the last visible item is within four of the list's end, calling
 * onMore at most once per cursor value for each scope and seed pair.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue

/**
 * Note: memoise per-SEED, not per-cursor. Resetting to the same server-scoped
 * cursor must fetch the next page again.
 */
@Composable
fun FeedPagingEffect(
    state: LazyListState,
    scope: String,
    seed: Long,
    cursor: String?,
    enabled: Boolean,
    onMore: () -> Unit,
) {
    // Keyed on scope and seed, so a new seed clears the record and the same cursor can be
    // requested again.
    var attempted by remember(scope, seed) { mutableStateOf<String?>(null) }
    val nearEnd by remember(state) {
        derivedStateOf {
            val info = state.layoutInfo
            val total = info.totalItemsCount
            // Example: with 20 items, a last visible index of 16 or more counts as near the end,
            // and an empty list never does.
            total > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >=
                total - 4
        }
    }
    val latestMore by rememberUpdatedState(onMore)
    LaunchedEffect(scope, seed, cursor, enabled, nearEnd) {
        if (enabled && nearEnd && cursor != null && cursor != attempted) {
            attempted = cursor
            latestMore()
        }
    }
}
