// STAND-IN backend (see Backend.kt): posts, stories, views and the feed. Photos and videos are
// kept as uploaded and served back from social.example; a video's thumbnail is a plain grey
// image, since the stand-in cannot decode video.
package rf.netelega.stubs

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

class Post(val id: Long, val authorId: Long, val text: String, val createdAt: Long) {
    val viewers = mutableSetOf<Long>()
    var image: ByteArray? = null
    var video: ByteArray? = null
}

class Story(val id: Long, val authorId: Long, val text: String, val image: ByteArray)

object Feed {
    val posts = mutableListOf<Post>()
    val stories = mutableListOf<Story>()
}

fun Backend.postJson(p: Post): Map<String, Any?> = mapOf(
    "id" to p.id,
    "author" to userJson(user(p.authorId)),
    "text" to p.text,
    "image_url" to p.image?.let { "https://social.example/api/v1/posts/${p.id}/image" },
    "video_url" to p.video?.let { "https://social.example/api/v1/posts/${p.id}/video" },
    "created_at" to java.time.Instant.ofEpochSecond(p.createdAt).toString(),
    "likes_count" to 0,
    "comments_count" to 0,
    "liked" to false,
    "views_count" to p.viewers.size,
)

/** The parts of a multipart/form-data body by name. */
fun Request.parts(): Map<String, ByteArray> {
    val boundary = "--" + headers.getValue("content-type").substringAfter("boundary=")
    // ISO-8859-1 maps bytes to chars one to one, so binary parts survive the split.
    return String(raw, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).associate { part ->
        val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))!!.groupValues[1]
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }
}

fun Backend.feedRoutes() {
    Feed.posts.clear()
    Feed.stories.clear()
    // Seed: every seed user has posts, newest first by id.
    for (u in users.values) for (i in 1..12) Feed.posts += Post(nextId++, u.id, "Пост $i от ${u.username}", 1_700_000_000L + nextId)
    fun post(id: Long) = Feed.posts.firstOrNull { it.id == id } ?: throw HttpError(404)
    fun now() = System.currentTimeMillis() / 1000
    route("GET", "feed") { r ->
        val me = user(r.userId)
        val scoped = Feed.posts.filter { r.query["scope"] != "following" || it.authorId in me.following }
            .sortedByDescending { it.id }
        val limit = r.query["limit"]?.toInt() ?: 20
        val after = r.query["cursor"]?.toLong()
        val page = scoped.filter { after == null || it.id < after }.take(limit)
        mapOf(
            "items" to page.map { postJson(it) },
            "next_cursor" to page.lastOrNull()?.takeIf { last -> scoped.last() != last }?.id?.toString(),
        )
    }
    route("POST", "posts") { r ->
        val p = Post(nextId++, r.userId, r.string("text").orEmpty(), now())
        p.image = r.string("image_base64")?.let { Base64.getDecoder().decode(it) }
        Feed.posts += p
        postJson(p)
    }
    route("POST", "posts/video") { r ->
        val parts = r.parts()
        val p = Post(nextId++, r.userId, parts["text"]?.toString(Charsets.UTF_8).orEmpty(), now())
        p.video = parts["video"]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422)
        Feed.posts += p
        postJson(p)
    }
    route("POST", "stories") { r ->
        val image = Base64.getDecoder().decode(r.string("image_base64") ?: throw HttpError(422))
        Feed.stories += Story(nextId++, r.userId, r.string("text").orEmpty(), image)
        null
    }
    route("POST", "posts/{id}/views") { r ->
        val p = post(r.param("id"))
        p.viewers += r.userId
        mapOf("views_count" to p.viewers.size)
    }
    // Images and videos are fetched by the image loader and the player, which send no token.
    route("GET", "posts/{id}/image", auth = false) { r -> Reply(200, post(r.param("id")).image ?: throw HttpError(404), "image/jpeg") }
    route("GET", "posts/{id}/video", auth = false) { r -> Reply(200, post(r.param("id")).video ?: throw HttpError(404), "video/mp4") }
    route("GET", "posts/{id}/thumbnail") { r ->
        if (post(r.param("id")).video == null) throw HttpError(404)
        val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply { color = java.awt.Color.GRAY; fillRect(0, 0, 160, 90); dispose() }
        }
        Reply(200, ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
    }
}
