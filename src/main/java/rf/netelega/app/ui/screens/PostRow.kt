/*
 * Lays out one feed post and shares feed-wide video state through FeedVideos. PostVideo reports
 * its window bounds into that state, gives FeedVideo the saved position, the mute choice and the
 * per-post play wish, and stores changes through FeedVideo's callbacks. Which video plays comes
 * from the caller as playing. A video that is not playing is covered by a preview fetched from the
 * server.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.PostDto

/** The feed's videos: where each is on screen, which one plays, and what the viewer chose. */
internal class FeedVideos {
    /**
     * Window-space bounds per post id. Each PostVideo reports them through FeedVideoBoundsListener
     * on every layout.
     */
    val bounds = mutableStateMapOf<Long, Rect>()
    var viewport by mutableStateOf(Rect.Zero)
    /**
     * One mute choice for all videos. It starts muted, and any video's onMuted changes it for
     * every other video.
     */
    var muted by mutableStateOf(true)
    /**
     * Per-post play wish. A post with no entry counts as wanting playback.
     */
    val wanted = mutableStateMapOf<Long, Boolean>()
    /**
     * A plain map, not snapshot state, so storing a position on each report triggers no
     * recomposition. A post with no entry starts at 0.
     */
    val positions = mutableMapOf<Long, Long>()
}

@Composable
internal fun PostRow(post: PostDto, model: ApiViewModel, videos: FeedVideos = remember { FeedVideos() }, playing: Boolean = false) {
    Column(postViewTracking(post.id, model).fillMaxWidth().padding(vertical = 12.dp)) {
        Text(post.author.username, Modifier.padding(horizontal = 16.dp).clickable { model.openUser(post.author) }, color = Purple, fontWeight = FontWeight.Bold)
        if (post.text.isNotBlank()) Text(post.text, Modifier.padding(horizontal = 16.dp), color = Ink)
        post.image_url?.let {
            AsyncImage(it, "Фото публикации", Modifier.fillMaxWidth().heightIn(max = 420.dp), contentScale = ContentScale.FillWidth)
        }
        post.video_url?.let { PostVideo(post, it, model, videos, playing) }
        Text("Просмотры: ${post.views_count}", Modifier.padding(horizontal = 16.dp), color = Muted, fontSize = 12.sp)
    }
    HorizontalDivider()
}

@Composable
private fun PostVideo(post: PostDto, url: String, model: ApiViewModel, videos: FeedVideos, playing: Boolean) {
    // Width over height, used when the height is positive and the result is positive, else 16:9.
    // For example, 1080x1920 gives 0.5625, while a missing width gives 0 and falls back to 16:9.
    val ratio = post.media_height?.takeIf { it > 0 }?.let { (post.media_width ?: 0).toFloat() / it }?.takeIf { it > 0f } ?: (16f / 9f)
    val reportBounds = remember(post.id) { FeedVideoBoundsListener(videos.bounds, post) }
    // Leaving composition reports null bounds for this post.
    DisposableEffect(reportBounds) { onDispose { reportBounds(null) } }
    Box(Modifier.fillMaxWidth().onGloballyPositioned { reportBounds(it.boundsInWindow()) }) {
        FeedVideo(
            url,
            ratio,
            videos.positions[post.id] ?: 0L,
            playing,
            wantsPlayback = videos.wanted[post.id] ?: true,
            muted = videos.muted,
            onPlaybackIntent = { videos.wanted[post.id] = it },
            onMuted = { videos.muted = it },
            onPosition = { videos.positions[post.id] = it },
        )
        // The server's preview covers a video until it is the one that plays.
        if (!playing) {
            // Keyed on post.id and placed inside the if, so the preview is fetched again each time
            // the video stops playing. Any failure leaves it null, and no preview shows.
            val preview by produceState<ByteArray?>(null, post.id) {
                value = runCatching {
                    withContext(Dispatchers.IO) { model.session.request(block = PostVideoPreviewRequest(model, post.id)::invoke).use { it.bytes() } }
                }.getOrNull()
            }
            // Drawn after FeedVideo in the Box, so it lies on top, cropped to the video's ratio.
            preview?.let { AsyncImage(it, "Превью видео", Modifier.fillMaxWidth().aspectRatio(ratio), contentScale = ContentScale.Crop) }
        }
    }
}
