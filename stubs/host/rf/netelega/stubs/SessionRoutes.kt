// STAND-IN backend (see Backend.kt): accounts, tokens and presence.
package rf.netelega.stubs

fun Backend.userJson(u: User): Map<String, Any?> = mapOf(
    "id" to u.id,
    "username" to u.username,
    "avatar_url" to u.avatar?.let { "https://social.example/api/v1/users/${u.id}/avatar" },
    "bio" to u.bio,
    "followers_count" to users.values.count { u.id in it.following },
    "following_count" to u.following.size,
    "posts_count" to Feed.posts.count { it.authorId == u.id },
    "online" to u.online,
    "last_seen" to u.lastSeen,
    "authority" to authorityJson(u),
)

fun Backend.sessionRoutes() {
    route("POST", "auth/login", auth = false) { r ->
        val u = users.values.firstOrNull { it.username == r.string("username") && it.password == r.string("password") }
            ?: throw HttpError(401, "Invalid credentials")
        tokensFor(u.id)
    }
    route("POST", "auth/refresh", auth = false) { r -> refreshTokens(r.string("refresh_token") ?: throw HttpError(422)) }
    route("POST", "auth/logout") { r ->
        revoke(r.headers["authorization"]?.removePrefix("Bearer "), r.string("refresh_token"))
    }
    route("GET", "me") { r -> userJson(user(r.userId)) }
    route("PUT", "presence") { r ->
        user(r.userId).apply {
            online = r.string("active") == "true"
            lastSeen = System.currentTimeMillis() / 1000
            r.string("calls_version")?.let { callsVersion = it.toInt() }
        }
        null
    }
}
