// STAND-IN backend (see Backend.kt): communities, their posts, proposals and comments.
package rf.netelega.stubs

import java.time.Instant
import java.util.Base64

/**
 * Keeps communities, their posts and comments in memory lists, which communityRoutes clears and
 * reseeds with one community alice manages and one published post before registering the routes. A
 * post by a manager is published at once; anyone else's stays pending until a manager approves it,
 * which publishes it, or rejects it, which removes it. Lists come 20 at a time: communities and
 * posts newest id first, subscribers and comments in insertion order above the cursor id, with a
 * next cursor only when more remain. Deleting a post also drops its comments, and community images
 * are served without a token.
 */
class Community(val id: Long, var title: String, var description: String, ownerId: Long) {
    val managers = linkedSetOf(ownerId)
    val subscribers = linkedSetOf<Long>()
    val images = mutableMapOf<String, ByteArray>()
}

/** state is "published" or "pending" (a member's proposal until a manager decides). */
class CommunityPost(val id: Long, val communityId: Long, val authorId: Long, val text: String, var state: String) {
    val createdAt: String = Instant.now().toString()
    var publishedAt: String? = null
    var photo: ByteArray? = null
    var video: ByteArray? = null
}

class CommunityComment(val id: Long, val postId: Long, val authorId: Long, val text: String) {
    val createdAt: String = Instant.now().toString()
}

object Communities {
    val all = mutableListOf<Community>()
    val posts = mutableListOf<CommunityPost>()
    val comments = mutableListOf<CommunityComment>()
}

fun Backend.communityRoutes() {
    Communities.all.clear(); Communities.posts.clear(); Communities.comments.clear()
    // Seed: one community that alice manages, with a published post.
    val tea = Community(nextId++, "Чайный клуб", "Всё о чае", 1).also { Communities.all += it }
    Communities.posts += CommunityPost(nextId++, tea.id, 1, "Добро пожаловать в клуб!", "published")
    val page = 20

    fun community(id: Long) = Communities.all.firstOrNull { it.id == id } ?: throw HttpError(404)
    fun managed(r: Request) = community(r.param("id")).also { if (r.userId !in it.managers) throw HttpError(403) }
    fun post(r: Request) = Communities.posts.firstOrNull { it.id == r.param("pid") && it.communityId == r.param("id") } ?: throw HttpError(404)
    fun communityJson(c: Community, me: Long) = mapOf(
        "id" to c.id,
        "title" to c.title,
        "description" to c.description,
        "avatar_url" to c.images["avatar"]?.let { "https://social.example/api/v1/communities/${c.id}/avatar" },
        "cover_url" to c.images["cover"]?.let { "https://social.example/api/v1/communities/${c.id}/cover" },
        "can_manage" to (me in c.managers),
        "subscribed" to (me in c.subscribers),
        "subscribers_count" to c.subscribers.size,
    )
    fun communityPostJson(p: CommunityPost) = mapOf(
        "id" to p.id,
        "text" to p.text,
        "state" to p.state,
        "created_at" to p.createdAt,
        "published_at" to p.publishedAt,
        "has_photo" to (p.photo != null),
        "has_video" to (p.video != null),
    )
    fun commentJson(comment: CommunityComment, c: Community, me: Long): Map<String, Any?> {
        val author = user(comment.authorId)
        return mapOf(
            "id" to comment.id,
            "text" to comment.text,
            "author" to userJson(author),
            "created_at" to comment.createdAt,
            "username" to author.username,
            "can_delete_community" to (me == author.id || me in c.managers),
        )
    }
    fun text(value: String?, max: Int): String {
        val v = value?.trim().orEmpty()
        if (v.length > max) throw HttpError(422)
        return v
    }
    fun publish(c: Community, r: Request, text: String, photo: ByteArray?, video: ByteArray?): Map<String, Any?> {
        if (text.isEmpty() && photo == null && video == null) throw HttpError(422)
        val published = r.userId in c.managers
        val p = CommunityPost(nextId++, c.id, r.userId, text, if (published) "published" else "pending")
        p.photo = photo
        p.video = video
        if (published) p.publishedAt = Instant.now().toString()
        Communities.posts += p
        return communityPostJson(p)
    }

    route("GET", "communities") { r ->
        val after = r.query["after"]?.toLong()
        val rest = Communities.all.sortedByDescending { it.id }.filter { after == null || it.id < after }
        val items = rest.take(page)
        mapOf("items" to items.map { communityJson(it, r.userId) }, "next_after" to items.lastOrNull()?.id?.takeIf { rest.size > page })
    }
    route("POST", "communities") { r ->
        val title = text(r.string("title"), 80)
        if (title.isEmpty()) throw HttpError(422)
        val c = Community(nextId++, title, text(r.string("description"), 2000), r.userId)
        Communities.all += c
        communityJson(c, r.userId)
    }
    route("PUT", "communities/{id}") { r ->
        val c = managed(r)
        c.title = text(r.string("title"), 80).ifEmpty { throw HttpError(422) }
        c.description = text(r.string("description"), 2000)
        communityJson(c, r.userId)
    }
    for (kind in listOf("avatar", "cover")) {
        route("PUT", "communities/{id}/$kind") { r ->
            val c = managed(r)
            c.images[kind] = Base64.getDecoder().decode(r.string("image_base64") ?: throw HttpError(422))
            communityJson(c, r.userId)
        }
        // Images are plain links for the image loader, which sends no token.
        route("GET", "communities/{id}/$kind", auth = false) { r ->
            Reply(200, community(r.param("id")).images[kind] ?: throw HttpError(404), "image/jpeg")
        }
    }
    route("POST", "communities/{id}/subscription") { r ->
        community(r.param("id")).also { it.subscribers += r.userId }.let { communityJson(it, r.userId) }
    }
    route("DELETE", "communities/{id}/subscription") { r ->
        community(r.param("id")).also { it.subscribers -= r.userId }.let { communityJson(it, r.userId) }
    }
    route("GET", "communities/{id}/subscribers") { r ->
        val after = r.query["after"]?.toLong()
        val rest = community(r.param("id")).subscribers.filter { after == null || it > after }
        val items = rest.take(page)
        val me = user(r.userId)
        val shown = items.map {
            val state = when { it == me.id -> "self"; it in me.following -> "following"; else -> "none" }
            mapOf("id" to it, "username" to user(it).username, "displayName" to user(it).username, "connectionState" to state)
        }
        mapOf("items" to shown, "next_after" to items.lastOrNull()?.takeIf { rest.size > page })
    }

    route("GET", "communities/{id}/posts") { r ->
        val c = community(r.param("id"))
        val pending = r.query["pending"] == "true"
        if (pending && r.userId !in c.managers) throw HttpError(403)
        val before = r.query["before"]?.toLong()
        val rest = Communities.posts
            .filter { it.communityId == c.id && it.state == (if (pending) "pending" else "published") && (before == null || it.id < before) }
            .sortedByDescending { it.id }
        val items = rest.take(page)
        mapOf("items" to items.map { communityPostJson(it) }, "next_before" to items.lastOrNull()?.id?.takeIf { rest.size > page })
    }
    route("POST", "communities/{id}/posts") { r ->
        val photo = r.string("image_base64")?.let { Base64.getDecoder().decode(it) }
        publish(community(r.param("id")), r, text(r.string("text"), 10_000), photo, null)
    }
    route("POST", "communities/{id}/posts/video") { r ->
        val parts = multipart(r)
        val video = parts["video"]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422)
        publish(community(r.param("id")), r, text(parts["text"]?.let { String(it) }, 10_000), null, video)
    }
    for (decision in listOf("approve", "reject")) {
        route("POST", "communities/{id}/posts/{pid}/$decision") { r ->
            managed(r)
            val p = post(r)
            if (p.state != "pending") throw HttpError(422)
            if (decision == "approve") {
                p.state = "published"
                p.publishedAt = Instant.now().toString()
            } else {
                Communities.posts -= p
            }
            null
        }
    }
    route("DELETE", "communities/{id}/posts/{pid}") { r ->
        val c = community(r.param("id"))
        val p = post(r)
        if (r.userId != p.authorId && r.userId !in c.managers) throw HttpError(403)
        Communities.posts -= p
        Communities.comments.removeAll { it.postId == p.id }
        null
    }
    for (kind in listOf("image", "video")) {
        route("GET", "communities/{id}/posts/{pid}/$kind") { r ->
            val p = post(r)
            val bytes = (if (kind == "image") p.photo else p.video) ?: throw HttpError(404)
            Reply(200, bytes, if (kind == "image") "image/jpeg" else "video/mp4")
        }
    }

    route("GET", "communities/{id}/posts/{pid}/comments") { r ->
        val c = community(r.param("id"))
        val p = post(r)
        val after = r.query["after"]?.toLong()
        val rest = Communities.comments.filter { it.postId == p.id && (after == null || it.id > after) }
        val items = rest.take(page)
        mapOf("items" to items.map { commentJson(it, c, r.userId) }, "next_after" to items.lastOrNull()?.id?.takeIf { rest.size > page })
    }
    route("POST", "communities/{id}/posts/{pid}/comments") { r ->
        val c = community(r.param("id"))
        val p = post(r)
        val comment = CommunityComment(nextId++, p.id, r.userId, text(r.string("text"), 10_000).ifEmpty { throw HttpError(422) })
        Communities.comments += comment
        commentJson(comment, c, r.userId)
    }
    route("DELETE", "communities/{id}/posts/{pid}/comments/{cid}") { r ->
        val c = community(r.param("id"))
        val p = post(r)
        val comment = Communities.comments.firstOrNull { it.id == r.param("cid") && it.postId == p.id } ?: throw HttpError(404)
        if (r.userId != comment.authorId && r.userId !in c.managers) throw HttpError(403)
        Communities.comments -= comment
        null
    }
}

/** The parts of a multipart/form-data body by name. */
private fun multipart(r: Request): Map<String, ByteArray> {
    val boundary = "--" + (r.headers["content-type"]?.substringAfter("boundary=", "") ?: "").trim('"')
    // ISO-8859-1 maps each byte to one char, so positions in the text are positions in the bytes.
    val body = String(r.raw, Charsets.ISO_8859_1)
    return body.split(boundary).drop(1).dropLast(1).associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }
}
