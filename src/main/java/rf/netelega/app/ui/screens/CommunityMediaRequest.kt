/*
 * Downloads a community post's media file through model.social.file, choosing the video or image
 * path segment from the flag.
 */
package rf.netelega.app.ui.screens

import okhttp3.ResponseBody

class CommunityMediaRequest(private val model: ApiViewModel, private val cid: Long, private val pid: Long, private val video: Boolean) : suspend (String) -> ResponseBody {
    override suspend fun invoke(tok: String): ResponseBody {
        // E.g. cid 3, pid 7, video false requests communities/3/posts/7/image.
        val which = if (video) "video" else "image"
        return model.social.file("communities/$cid/posts/$pid/$which", tok)
    }
}
