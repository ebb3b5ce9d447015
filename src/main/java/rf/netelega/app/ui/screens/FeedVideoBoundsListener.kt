/*
 * Callback that stores or clears one post's video rectangle in a shared snapshot map keyed by post
 * id.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import rf.netelega.app.data.api.v1.PostDto

internal class FeedVideoBoundsListener(
    private val feedVideoBounds: SnapshotStateMap<Long, Rect>,
    private val post: PostDto,
) : (Rect?) -> Unit {
    override fun invoke(rect: Rect?) {
        // A null rect removes the post's entry instead of storing it.
        if (rect == null) {
            feedVideoBounds.remove(post.id)
        } else {
            feedVideoBounds[post.id] = rect
        }
    }

}
