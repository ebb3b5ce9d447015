/*
 * Immutable user profile where only id and username are required; an omitted displayName copies
 * username, and counters start at zero.
 */
package rf.netelega.app.data.model

data class User(
    val id: Long,
    val username: String,
    val displayName: String = username,
    val avatarUrl: String = "",
    val bio: String = "",
    val followers: Int = 0,
    val following: Int = 0,
    val postsCount: Int = 0,
    val isOnline: Boolean = false
)
