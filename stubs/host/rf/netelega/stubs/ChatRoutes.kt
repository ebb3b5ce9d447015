// STAND-IN backend (see Backend.kt): dialogs, groups and their messages, reactions, typing and
// read state. A chat is "d:<a>:<b>" (a < b) between two users or "g:<id>" for a group.
package rf.netelega.stubs

import java.time.Instant
import java.util.Base64

/**
 * Keeps chats in memory and serves dialog and group routes over them: Message and Group hold
 * per-item state, Chats holds the shared lists and maps, and chatRoutes clears and reseeds all of
 * it each time it runs, then registers the routes. A dialog key puts the smaller user id first, so
 * both users map to the same chat. Hiding is per user through hiddenFor, which visible() filters
 * out; deleting "for me" and joining without history only add to that set. Fetching a page raises
 * readUpTo to the newest id shown, posting sets it to the new message, and that drives unread,
 * is_read and first_unread_id.
 */
class Message(val id: Long, val chat: String, val from: Long, var text: String, val createdAt: Long) {
    var replyTo: Long? = null
    var fileName: String? = null
    var file: ByteArray? = null
    var voice = false
    var videoNote = false
    var sticker = false
    val hiddenFor = mutableSetOf<Long>()
    val reactions = linkedMapOf<String, MutableSet<Long>>()
}

class Group(val id: Long, var name: String, val ownerId: Long) {
    /** Member id to role ("owner", "admin", "member"). */
    val members = linkedMapOf<Long, String>()
    val invited = linkedSetOf<Long>()
    val tokens = mutableSetOf<String>()
}

object Chats {
    val messages = mutableListOf<Message>()
    val groups = linkedMapOf<Long, Group>()
    /** (user, chat) to the last message id the user has read there. */
    val readUpTo = mutableMapOf<Pair<Long, String>, Long>()
    /** (user, chat) to when the user last reported typing there, in ms. */
    val typing = mutableMapOf<Pair<Long, String>, Long>()

    /** The seeded group "Эфир" (dave's) takes this invitation token. */
    const val SEED_INVITE = "5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed5eed"

    fun direct(a: Long, b: Long) = "d:${minOf(a, b)}:${maxOf(a, b)}"
    fun visible(chat: String, userId: Long) = messages.filter { it.chat == chat && userId !in it.hiddenFor }
}

fun Backend.groupJson(g: Group, userId: Long): Map<String, Any?> = mapOf(
    "id" to g.id,
    "name" to g.name,
    "avatar_url" to Info.avatars[g.id]?.let { "https://social.example/api/v1/groups/${g.id}/avatar" },
    "can_manage" to (g.members[userId] in setOf("owner", "admin")),
    "owner_id" to g.ownerId,
    "invited" to (userId in g.invited),
)

fun Backend.messageJson(m: Message, userId: Long): Map<String, Any?> {
    val group = m.chat.startsWith("g:")
    val original = m.replyTo?.let { id -> Chats.messages.firstOrNull { it.id == id } }
    return mapOf(
        "id" to m.id,
        "from_user_id" to m.from,
        "to_user_id" to if (group) 0L else m.chat.split(':').drop(1).map { it.toLong() }.first { it != m.from },
        "text" to m.text,
        "has_file" to (m.file != null),
        "is_read" to Chats.readUpTo.any { (key, id) -> key.second == m.chat && key.first != m.from && id >= m.id },
        "created_at" to Instant.ofEpochSecond(m.createdAt).toString(),
        "file_name" to m.fileName,
        "is_voice" to m.voice,
        "is_video_note" to m.videoNote,
        "is_sticker" to m.sticker,
        "username" to if (group) user(m.from).username else null,
        "reply" to m.replyTo?.let { id ->
            val available = original != null && userId !in original.hiddenFor
            mapOf("id" to id, "username" to original?.let { user(it.from).username }.orEmpty(), "text" to if (available) original!!.text else "", "available" to available)
        },
        "reactions" to m.reactions.map { (emoji, who) -> mapOf("emoji" to emoji, "count" to who.size, "mine" to (userId in who)) },
    )
}

fun Backend.chatRoutes() {
    Chats.messages.clear(); Chats.groups.clear(); Chats.readUpTo.clear(); Chats.typing.clear()
    val start = 1_700_000_000L
    fun seed(chat: String, from: Long, text: String, at: Long) = Message(nextId++, chat, from, text, at).also { Chats.messages += it }
    // alice and bob: 120 messages; alice has read up to the 60th, bob all of them.
    val ab = Chats.direct(1, 2)
    for (i in 1..120) seed(ab, if (i % 2 == 0) 1 else 2, "Сообщение $i", start + i * 600L)
    Chats.readUpTo[1L to ab] = Chats.messages[59].id
    Chats.readUpTo[2L to ab] = Chats.messages.last().id
    val ac = Chats.direct(1, 3)
    seed(ac, 3, "Привет, Алиса!", start + 90_000)
    seed(ac, 1, "Привет, Кэрол", start + 90_600).also { Chats.readUpTo[1L to ac] = it.id; Chats.readUpTo[3L to ac] = it.id }
    fun group(name: String, owner: Long, vararg members: Long) = Group(nextId++, name, owner).also { g ->
        g.members[owner] = "owner"
        members.forEach { g.members[it] = "member" }
        Chats.groups[g.id] = g
    }
    val radio = group("Радиолюбители", 1, 2, 3)
    seed("g:${radio.id}", 2, "Кто сегодня в эфире?", start + 95_000)
    seed("g:${radio.id}", 3, "Я на 40 метрах", start + 95_600)
    group("Походы", 2, 3).invited += 1
    group("Книжный клуб", 3).invited += 1
    group("Эфир", 4, 5).tokens += Chats.SEED_INVITE

    fun member(r: Request): Group {
        val g = Chats.groups[r.param("id")] ?: throw HttpError(404)
        if (r.userId !in g.members) throw HttpError(403)
        return g
    }
    fun chat(r: Request, kind: String): String =
        if (kind == "groups") "g:${member(r).id}" else Chats.direct(r.userId, user(r.param("id")).id)
    fun message(r: Request, chat: String): Message =
        Chats.visible(chat, r.userId).firstOrNull { it.id == r.param("mid") } ?: throw HttpError(404)

    route("GET", "dialogs") { r ->
        Chats.messages.map { it.chat }.distinct().filter { it.startsWith("d:") }.mapNotNull { chat ->
            val ids = chat.split(':').drop(1).map { it.toLong() }
            val list = Chats.visible(chat, r.userId)
            if (r.userId !in ids || list.isEmpty()) return@mapNotNull null
            val read = Chats.readUpTo[r.userId to chat] ?: 0
            mapOf(
                "user" to userJson(user(ids.first { it != r.userId })),
                "text" to list.last().text,
                "unread" to list.count { it.from != r.userId && it.id > read },
                "created_at" to Instant.ofEpochSecond(list.last().createdAt).toString(),
            )
        }.sortedByDescending { it["created_at"] as String }
    }
    route("DELETE", "dialogs/{id}") { r ->
        Chats.visible(Chats.direct(r.userId, r.param("id")), r.userId).forEach { it.hiddenFor += r.userId }
        null
    }
    route("GET", "groups") { r ->
        Chats.groups.values.filter { r.userId in it.members || r.userId in it.invited }.map { groupJson(it, r.userId) }
    }
    route("POST", "groups/join") { r ->
        val g = Chats.groups.values.firstOrNull { r.string("token") in it.tokens } ?: throw HttpError(404)
        g.invited -= r.userId
        if (r.userId !in g.members && r.string("token") in Info.noHistory) Chats.messages.filter { it.chat == "g:${g.id}" }.forEach { it.hiddenFor += r.userId }
        g.members.putIfAbsent(r.userId, "member")
        groupJson(g, r.userId)
    }
    route("POST", "groups/{id}/accept") { r ->
        val g = Chats.groups[r.param("id")]?.takeIf { r.userId in it.invited } ?: throw HttpError(404)
        g.invited -= r.userId
        g.members[r.userId] = "member"
        groupJson(g, r.userId)
    }
    route("POST", "groups/{id}/decline") { r ->
        Chats.groups[r.param("id")]?.invited?.remove(r.userId)
        null
    }
    route("POST", "groups/{id}/leave") { r ->
        val g = member(r)
        g.members -= r.userId
        if (g.members.isEmpty()) Chats.groups -= g.id
        null
    }
    route("GET", "groups/{id}/members") { r ->
        val g = member(r)
        g.members.map { (id, role) -> Triple(id, "active", role) }.plus(g.invited.map { Triple(it, "invited", "member") }).map { (id, state, role) ->
            val u = user(id)
            mapOf("id" to id, "username" to u.username, "state" to state, "avatar_url" to userJson(u)["avatar_url"], "role" to role)
        }
    }
    for (kind in listOf("dialogs", "groups")) {
        route("GET", "$kind/{id}/messages") { r ->
            val chat = chat(r, kind)
            val list = Chats.visible(chat, r.userId)
            val before = r.query["before"]?.toLong()
            val startAt = r.query["start_at"]?.toLong()
            val page = when {
                before != null -> list.filter { it.id < before }.takeLast(50)
                startAt != null -> list.filter { it.id >= startAt }.take(50)
                else -> list.takeLast(50)
            }
            // What the user fetched counts as read.
            page.lastOrNull()?.let { last -> Chats.readUpTo.merge(r.userId to chat, last.id) { a, b -> maxOf(a, b) } }
            page.map { messageJson(it, r.userId) }
        }
        route("POST", "$kind/{id}/messages") { r ->
            val chat = chat(r, kind)
            val text = r.string("text") ?: throw HttpError(422)
            val m = Message(nextId++, chat, r.userId, text, System.currentTimeMillis() / 1000)
            m.replyTo = r.string("reply_to_id")?.toLong()?.also { id -> if (Chats.visible(chat, r.userId).none { it.id == id }) throw HttpError(422) }
            m.videoNote = r.string("video_note") == "true"
            r.string("file_base64")?.let { m.file = Base64.getDecoder().decode(it); m.fileName = r.string("filename") ?: "file" }
            r.string("voice_base64")?.let { m.file = Base64.getDecoder().decode(it); m.voice = true; m.fileName = "voice.m4a" }
            if (text.isBlank() && m.file == null) throw HttpError(422)
            Chats.messages += m
            Chats.readUpTo[r.userId to chat] = m.id
            Chats.typing -= r.userId to chat
            messageJson(m, r.userId)
        }
        route("PUT", "$kind/{id}/messages/{mid}") { r ->
            val m = message(r, chat(r, kind))
            if (m.from != r.userId) throw HttpError(403)
            m.text = r.string("text")?.takeIf { it.isNotBlank() && it.length <= 10_000 } ?: throw HttpError(422)
            messageJson(m, r.userId)
        }
        route("DELETE", "$kind/{id}/messages/{mid}") { r ->
            val m = message(r, chat(r, kind))
            if (r.query["for_all"] != "true") m.hiddenFor += r.userId
            else if (m.from == r.userId) Chats.messages -= m
            else throw HttpError(403)
            null
        }
        route("POST", "$kind/{id}/messages/{mid}/reactions") { r ->
            val m = message(r, chat(r, kind))
            val emoji = r.string("emoji")?.takeIf { it.isNotBlank() } ?: throw HttpError(422)
            val who = m.reactions.getOrPut(emoji) { mutableSetOf() }
            if (!who.remove(r.userId)) who += r.userId
            if (who.isEmpty()) m.reactions -= emoji
            messageJson(m, r.userId)["reactions"]
        }
        route("GET", "$kind/{id}/read-state") { r ->
            val chat = chat(r, kind)
            val read = Chats.readUpTo[r.userId to chat] ?: 0
            mapOf("first_unread_id" to Chats.visible(chat, r.userId).firstOrNull { it.from != r.userId && it.id > read }?.id)
        }
        route("PUT", "$kind/{id}/typing") { r ->
            val chat = chat(r, kind)
            if (r.string("active") == "true") Chats.typing[r.userId to chat] = System.currentTimeMillis() else Chats.typing -= r.userId to chat
            null
        }
        route("GET", "$kind/{id}/typing") { r ->
            val chat = chat(r, kind)
            val now = System.currentTimeMillis()
            Chats.typing.filter { (key, at) -> key.second == chat && key.first != r.userId && now - at < 6000 }
                .map { (key, _) -> mapOf("id" to key.first, "username" to user(key.first).username) }
        }
    }
}
