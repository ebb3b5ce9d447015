/*
 * A member with id, username and state; avatar_url defaults to null and role to "member".
 */
package rf.netelega.app.data.api.v1

data class MemberDto(
    val id: Long,
    val username: String,
    val state: String,
    val avatar_url: String? = null,
    val role: String = "member",
)
