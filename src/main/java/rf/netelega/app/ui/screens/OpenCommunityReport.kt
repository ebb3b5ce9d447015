/*
 * A callback that passes the type "community_post" and this post's id to openReport.
 */
package rf.netelega.app.ui.screens

internal class OpenCommunityReport(
    private val model: ApiViewModel,
    private val post: CommunityPostDto,
) : () -> Unit {
    override fun invoke() {
        model.openReport("community_post", post.id)
    }
}
