/*
 * Draws a load-more button as an item in a lazy list; clicking it runs
 * CommunityCommentsMoreAction, and it is disabled while the model reports busy.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import rf.netelega.app.R

internal class CommunityCommentsLoadMore(
    private val model: ApiViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Remembered per model so that recompositions keep one handler.
        val onClick =
            remember(model) {
                CommunityCommentsMoreAction(model)
            }
        TextButton(
            onClick = onClick,
            enabled = !model.busy,
            content = { Text(stringResource(R.string.load_more)) }
        )
    }
}
