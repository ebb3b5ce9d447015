/*
 * Renders one comment from a list as a column with the author's name in bold above its text. When
 * the comment's can_delete_community flag is set, it adds a delete button that runs
 * CommunityCommentDeleteAction. The button is disabled while the model reports busy, so it cannot
 * be pressed during that time.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import rf.netelega.app.R
import rf.netelega.app.data.api.v1.CommentDto

class CommunityCommentItem(
    private val items: List<CommentDto>,
    private val model: ApiViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val comment = items[index]
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(vertical = 8.dp)
        ) {
            Text(comment.username, fontWeight = FontWeight.Bold)
            Text(comment.text)
            // Delete is offered to the comment's author and to community managers
            if (comment.can_delete_community) {
                // Remembered per model and comment so recomposition reuses the same handler rather
                // than building a new one each pass; a different comment gets a new action.
                val onClick =
                    remember(model, comment) {
                        CommunityCommentDeleteAction(model, comment)
                    }
                TextButton(
                    onClick = onClick,
                    enabled = !model.busy,
                    content = { Text(stringResource(R.string.community_delete)) }
                )
            }
        }
    }
}
