/*
 * A no-argument callback that passes this post's id to openCommunityComments on the model.
 */
package rf.netelega.app.ui.screens

internal class OpenCommunityComments(
    private val model: ApiViewModel,
    private val post: CommunityPostDto,
) : () -> Unit {
    override fun invoke() {
        model.openCommunityComments(post.id)
    }
}
