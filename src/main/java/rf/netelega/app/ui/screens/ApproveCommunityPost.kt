/*
 * A no-argument callback that calls decideCommunity with this post's id and true.
 */
package rf.netelega.app.ui.screens

internal class ApproveCommunityPost(
    private val model: ApiViewModel,
    private val post: CommunityPostDto,
) : () -> Unit {
    override fun invoke() {
        model.decideCommunity(post.id, true)
    }
}
