/*
 * Click handler that calls the model's closeCommunityComments.
 */
package rf.netelega.app.ui.screens

internal class CommunityCommentsCloseAction(
    private val model: ApiViewModel
) : () -> Unit {
    override operator fun invoke() {
        model.closeCommunityComments()
    }
}
