/*
 * Click handler that asks the model to load more community comments.
 */
package rf.netelega.app.ui.screens

internal class CommunityCommentsMoreAction(
    private val model: ApiViewModel
) : () -> Unit {
    override operator fun invoke() {
        model.loadMoreCommunityComments()
    }
}
