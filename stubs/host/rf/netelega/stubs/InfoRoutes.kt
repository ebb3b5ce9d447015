// STAND-IN backend (see Backend.kt): what the dialog info and group info screens call — a dialog's
// shared messages and theme; a group's profile, members and roles, invitation links, the
// signed-in user's notification settings, files and stickers. Messages and groups are the chat's
// (Chats in ChatRoutes.kt).
package rf.netelega.stubs

import java.util.Base64
import kotlin.random.Random

class Sticker(val id: Long, val groupId: Long, val name: String, val image: ByteArray)

object Info {
    /** (user, peer) to the dialog's theme. */
    val themes = mutableMapOf<Pair<Long, Long>, String>()
    /** (user, group) to notify_mode and muted_until. */
    val groupPrefs = mutableMapOf<Pair<Long, Long>, Pair<String, Long>>()
    val avatars = mutableMapOf<Long, ByteArray>()
    /** Invitation tokens whose new members do not see the messages from before they joined. */
    val noHistory = mutableSetOf<String>()
    val stickers = mutableListOf<Sticker>()

    const val INVITE_LINK = "https://xn--80affaa9al5b.xn--p1ai/api/v1/group-invitations#"
    private val photo = setOf("jpg", "jpeg", "png", "webp", "gif")
    private val video = setOf("mp4", "webm", "mov")

    /** Whether [m] belongs in the shared section [kind] of a dialog. */
    fun shared(m: Message, kind: String): Boolean {
        val ext = m.fileName?.substringAfterLast('.')?.lowercase()
        val media = m.file != null && !m.voice && !m.videoNote
        return when (kind) {
            "photo" -> media && ext in photo
            "video" -> m.videoNote || media && ext in video
            "file" -> media && ext !in photo && ext !in video
            "link" -> Regex("(https?|netelega)://").containsMatchIn(m.text)
            "voice" -> m.voice
            "search", "all" -> true
            else -> false
        }
    }
}

fun Backend.infoRoutes() {
    Info.themes.clear(); Info.groupPrefs.clear(); Info.avatars.clear(); Info.noHistory.clear(); Info.stickers.clear()

    fun member(r: Request): Group {
        val g = Chats.groups[r.param("id")] ?: throw HttpError(404)
        if (r.userId !in g.members) throw HttpError(403)
        return g
    }
    fun managed(r: Request): Group = member(r).also { if (it.members[r.userId] !in setOf("owner", "admin")) throw HttpError(403) }
    fun membersJson(g: Group) = g.members.map { (id, role) -> Triple(id, "active", role) }.plus(g.invited.map { Triple(it, "invited", "member") }).map { (id, state, role) ->
        val u = user(id)
        mapOf("id" to id, "username" to u.username, "state" to state, "avatar_url" to userJson(u)["avatar_url"], "role" to role)
    }
    fun stickersJson(g: Group) = Info.stickers.filter { it.groupId == g.id }.map {
        mapOf("id" to it.id, "name" to it.name, "preview" to Base64.getEncoder().encodeToString(it.image))
    }

    // Newest first, 50 a page, before the message id `before` when it is not 0.
    route("GET", "dialogs/{id}/shared") { r ->
        val kind = r.query["kind"].orEmpty()
        val q = r.query["q"].orEmpty().trim()
        val before = r.query["before"]?.toLong() ?: 0L
        if (kind == "search" && q.isEmpty()) return@route emptyList<Any>()
        Chats.visible(Chats.direct(r.userId, user(r.param("id")).id), r.userId).asReversed()
            .filter { (before == 0L || it.id < before) && Info.shared(it, kind) && (q.isEmpty() || it.text.contains(q, ignoreCase = true)) }
            .take(50).map { messageJson(it, r.userId) }
    }
    // The dialog's details: the peer and the signed-in user's settings for it.
    route("GET", "dialogs/{id}") { r ->
        val peer = user(r.param("id"))
        mapOf("user" to userJson(peer), "prefs" to mapOf("theme" to (Info.themes[r.userId to peer.id] ?: "default")))
    }
    route("PUT", "dialogs/{id}/preferences") { r ->
        val peer = user(r.param("id")).id
        val theme = r.string("theme")?.takeIf { it in setOf("default", "blue", "mint", "rose", "dark") } ?: throw HttpError(422)
        Info.themes[r.userId to peer] = theme
        mapOf("theme" to theme)
    }

    route("PUT", "groups/{id}/profile") { r ->
        val g = managed(r)
        g.name = r.string("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 80 } ?: throw HttpError(422)
        r.string("image_base64")?.let { Info.avatars[g.id] = Base64.getDecoder().decode(it) }
        groupJson(g, r.userId)
    }
    route("GET", "groups/{id}/avatar", auth = false) { r -> Reply(200, Info.avatars[r.param("id")] ?: throw HttpError(404), "image/png") }

    // An invited user joins on accepting; owners and admins invite.
    route("POST", "groups/{id}/members") { r ->
        val g = managed(r)
        val u = users.values.firstOrNull { it.username == r.string("username") } ?: throw HttpError(404)
        if (u.id in g.members || u.id in g.invited) throw HttpError(422)
        g.invited += u.id
        membersJson(g)
    }
    // Only the owner gives or takes admin rights, and only to active members.
    route("PUT", "groups/{id}/members/{uid}") { r ->
        val g = member(r)
        val uid = r.param("uid")
        val role = r.string("role")?.takeIf { it == "admin" || it == "member" } ?: throw HttpError(422)
        if (g.ownerId != r.userId) throw HttpError(403)
        if (g.members[uid] !in setOf("admin", "member")) throw HttpError(404)
        g.members[uid] = role
        membersJson(g)
    }
    // Owners and admins remove members and invitations; only the owner removes an admin; nobody the owner.
    route("DELETE", "groups/{id}/members/{uid}") { r ->
        val g = managed(r)
        val uid = r.param("uid")
        when (g.members[uid]) {
            "owner" -> throw HttpError(403)
            "admin" -> if (g.ownerId != r.userId) throw HttpError(403) else g.members -= uid
            "member" -> g.members -= uid
            else -> if (!g.invited.remove(uid)) throw HttpError(404)
        }
        membersJson(g)
    }

    // A new link replaces the previous one.
    route("POST", "groups/{id}/invitations") { r ->
        val g = managed(r)
        val token = (1..32).joinToString("") { "%02x".format(Random.nextInt(256)) }
        g.tokens.clear()
        g.tokens += token
        if (r.string("history") == "false") Info.noHistory += token
        mapOf("link" to Info.INVITE_LINK + token)
    }
    route("DELETE", "groups/{id}/invitations") { r ->
        managed(r).tokens.clear()
        null
    }

    route("GET", "groups/{id}/preferences") { r ->
        val (mode, until) = Info.groupPrefs[r.userId to member(r).id] ?: ("all" to 0L)
        mapOf("notify_mode" to mode, "muted_until" to until)
    }
    route("PUT", "groups/{id}/preferences") { r ->
        val g = member(r)
        val mode = r.string("notify_mode")?.takeIf { it in setOf("all", "mentions", "none") } ?: throw HttpError(422)
        val until = r.string("muted_until")?.toLongOrNull()?.takeIf { it >= 0 } ?: throw HttpError(422)
        Info.groupPrefs[r.userId to g.id] = mode to until
        mapOf("notify_mode" to mode, "muted_until" to until)
    }

    // The group's messages with a file, oldest first, the 50 before the message id `before`.
    route("GET", "groups/{id}/attachments") { r ->
        val g = member(r)
        val before = r.query["before"]?.toLong() ?: Long.MAX_VALUE
        Chats.visible("g:${g.id}", r.userId).filter { it.file != null && it.id < before }.takeLast(50).map { messageJson(it, r.userId) }
    }

    route("GET", "groups/{id}/stickers") { r -> stickersJson(member(r)) }
    // A sticker image is at most 1 MiB, as the app downloads it.
    route("POST", "groups/{id}/stickers") { r ->
        val g = managed(r)
        val name = r.string("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 60 } ?: throw HttpError(422)
        val image = Base64.getDecoder().decode(r.string("image_base64") ?: throw HttpError(422))
        if (image.size > 1_048_576) throw HttpError(413)
        Info.stickers += Sticker(nextId++, g.id, name, image)
        stickersJson(g)
    }
    route("DELETE", "groups/{id}/stickers/{sid}") { r ->
        val g = managed(r)
        if (!Info.stickers.removeIf { it.id == r.param("sid") && it.groupId == g.id }) throw HttpError(404)
        stickersJson(g)
    }
}
