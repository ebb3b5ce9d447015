// STAND-IN backend (see Backend.kt): posts and the feed.
package rf.netelega.stubs

class Post(val id: Long, val authorId: Long, val text: String, val createdAt: Long) {
    var views = 0
}

object Feed {
    val posts = mutableListOf<Post>()
}

fun Backend.postJson(p: Post): Map<String, Any?> = mapOf(
    "id" to p.id,
    "author" to userJson(user(p.authorId)),
    "text" to p.text,
    "image_url" to null,
    "created_at" to java.time.Instant.ofEpochSecond(p.createdAt).toString(),
    "likes_count" to 0,
    "comments_count" to 0,
    "liked" to false,
    "views_count" to p.views,
)

fun Backend.feedRoutes() {
    Feed.posts.clear()
    // Seed: every seed user has posts, newest first by id.
    for (u in users.values) for (i in 1..12) Feed.posts += Post(nextId++, u.id, "Пост $i от ${u.username}", 1_700_000_000L + nextId)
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
}
