/*
 * A callback that passes the selected community's id and this post's id, in that order, to
 * showCommunityVideo.
 */
package rf.netelega.app.ui.screens

internal class OpenCommunityVideo(
    private val model: ApiViewModel,
    private val selected: CommunityDto,
    private val post: CommunityPostDto,
) : () -> Unit {
    override fun invoke() {
        model.showCommunityVideo(selected.id, post.id)
    }
}
