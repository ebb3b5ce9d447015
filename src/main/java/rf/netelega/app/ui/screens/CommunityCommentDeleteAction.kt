/*
 * Click handler that asks the model to delete one comment by its id.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.CommentDto

internal class CommunityCommentDeleteAction(
    private val model: ApiViewModel,
    private val comment: CommentDto
) : () -> Unit {
    override operator fun invoke() {
        model.deleteCommunityComment(comment.id)
    }
}
