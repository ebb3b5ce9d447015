// STAND-IN backend (see Backend.kt): profiles, follows, blocks, notifications, bookmarks,
// presence, authority and reports.
package rf.netelega.stubs

import java.util.Base64

class Notice(val id: Long, val to: Long, val from: Long, val type: String, val postId: Long?) {
    var read = false
}

object People {
    val notices = mutableListOf<Notice>()
    /** Post ids each user has saved, by user id. */
    val bookmarks = mutableMapOf<Long, MutableList<Long>>()
    val reports = mutableListOf<Map<String, String?>>()
}

private val ranks = listOf(0 to "Новичок", 100 to "Участник", 300 to "Знаток", 1000 to "Эксперт")

/** Points come from posts and followers plus the bonuses of earned achievements; 100 points make a star. */
fun Backend.authorityJson(u: User): Map<String, Any?> {
    val posts = Feed.posts.count { it.authorId == u.id }
    val followers = users.values.count { u.id in it.following }
    val achievements = listOf(
        achievement("first_post", "Первая публикация", "Опубликуйте первую запись", 20, posts >= 1, "Публикаций: $posts из 1"),
        achievement("followers_5", "Пять подписчиков", "Соберите пять подписчиков", 50, followers >= 5, "Подписчиков: $followers из 5"),
    )
    val points = posts * 5 + followers * 10 + achievements.sumOf { it["bonus_points"] as Int }
    val rank = ranks.last { it.first <= points }
    val next = ranks.firstOrNull { it.first > points }
    return mapOf(
        "points" to points, "stars" to points / 100, "title" to rank.second, "rank_floor" to rank.first,
        "next_points" to next?.first, "next_title" to next?.second, "achievements" to achievements,
    )
}

private fun achievement(id: String, name: String, description: String, bonus: Int, earned: Boolean, hint: String) = mapOf(
    "id" to id, "name" to name, "description" to description,
    "bonus_points" to if (earned) bonus else 0, "requirements_hint" to hint.takeUnless { earned },
)

fun Backend.notify(to: Long, from: Long, type: String, postId: Long? = null) {
    People.notices += Notice(nextId++, to, from, type, postId)
}

fun Backend.peopleRoutes() {
    People.notices.clear(); People.bookmarks.clear(); People.reports.clear()
    fun profileJson(me: User, u: User) = mapOf("user" to userJson(u), "following" to (u.id in me.following))
    route("GET", "users") { r ->
        val me = user(r.userId)
        users.values.filter { it.id != me.id && it.id !in me.blocked && me.id !in it.blocked }
            .filter { r.query["q"] == null || it.username.contains(r.query.getValue("q"), ignoreCase = true) }
            .map { userJson(it) }
    }
    route("GET", "users/{id}") { r -> profileJson(user(r.userId), user(r.param("id"))) }
    route("GET", "users/{id}/posts") { r ->
        val author = user(r.param("id")).id
        Feed.posts.filter { it.authorId == author }.sortedByDescending { it.id }.map { postJson(it) }
    }
    route("GET", "users/{id}/avatar", auth = false) { r -> Reply(200, user(r.param("id")).avatar ?: throw HttpError(404), "image/png") }
    route("POST", "users/{id}/follow") { r ->
        val me = user(r.userId)
        val target = user(r.param("id"))
        if (target.id == me.id || me.id in target.blocked) throw HttpError(403)
        if (me.following.add(target.id)) notify(target.id, me.id, "follow")
        profileJson(me, target)
    }
    route("DELETE", "users/{id}/follow") { r ->
        val me = user(r.userId)
        val target = user(r.param("id"))
        me.following.remove(target.id)
        profileJson(me, target)
    }
    route("POST", "users/{id}/block") { r ->
        val me = user(r.userId)
        val target = user(r.param("id"))
        if (target.id == me.id) throw HttpError(422)
        me.blocked += target.id
        me.following.remove(target.id)
        target.following.remove(me.id)
        null
    }
    for (kind in listOf("followers", "following")) route("GET", "users/{id}/$kind") { r ->
        val me = user(r.userId)
        val owner = user(r.param("id"))
        val all = users.values.filter { if (kind == "followers") owner.id in it.following else it.id in owner.following }.sortedBy { it.id }
        val after = r.query["after"]?.toLong()
        val page = all.filter { after == null || it.id > after }.take(20)
        mapOf(
            "items" to page.map {
                val state = when { it.id == me.id -> "self"; it.id in me.following -> "following"; else -> "none" }
                mapOf("id" to it.id, "username" to it.username, "displayName" to it.username, "connectionState" to state)
            },
            "next_after" to page.lastOrNull()?.takeIf { it != all.last() }?.id,
        )
    }
    route("PUT", "me/profile") { r ->
        val me = user(r.userId)
        me.bio = r.string("bio") ?: throw HttpError(422)
        r.string("image_base64")?.let { me.avatar = Base64.getDecoder().decode(it) }
        userJson(me)
    }
    route("GET", "notifications") { r ->
        People.notices.filter { it.to == r.userId }.sortedByDescending { it.id }.map {
            mapOf(
                "id" to it.id, "username" to user(it.from).username, "from_user_id" to it.from,
                "type" to it.type, "post_id" to it.postId, "is_read" to if (it.read) 1 else 0,
            )
        }
    }
    route("POST", "notifications/read") { r -> People.notices.filter { it.to == r.userId }.forEach { it.read = true } }
    route("GET", "bookmarks") { r ->
        People.bookmarks[r.userId].orEmpty().mapNotNull { id -> Feed.posts.firstOrNull { it.id == id } }.map { postJson(it) }
    }
    route("GET", "users/{id}/presence") { r ->
        val u = user(r.param("id"))
        mapOf("online" to u.online, "last_seen" to u.lastSeen, "calls_version" to u.callsVersion)
    }
    route("POST", "authority/sync") { r -> authorityJson(user(r.userId)) }
    route("POST", "reports") { r ->
        val kind = r.string("kind")
        if (kind !in setOf("user", "direct", "group", "community", "community_post") || r.string("reason").isNullOrBlank()) throw HttpError(422)
        if ((r.string("details")?.length ?: 0) > 2000) throw HttpError(422)
        People.reports += mapOf("from" to r.userId.toString(), "kind" to kind, "target_id" to r.string("target_id"), "reason" to r.string("reason"), "details" to r.string("details"))
        null
    }
}
