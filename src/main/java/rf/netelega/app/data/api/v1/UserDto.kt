/*
 * User record with bio and counts; authority, online and last_seen take defaults when not passed.
 */
package rf.netelega.app.data.api.v1

data class UserDto(
    val id: Long,
    val username: String,
    val avatar_url: String?,
    val bio: String,
    val followers_count: Int,
    val following_count: Int,
    val posts_count: Int,
    val authority: AuthorityDto? = null,
    val online: Boolean = false,
    val last_seen: Long? = null,
)
