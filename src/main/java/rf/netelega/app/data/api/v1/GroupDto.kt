package rf.netelega.app.data.api.v1

/**
 * A group chat; invited is true while the signed-in user has an invitation not yet accepted.
 */
data class GroupDto(
    val id: Long,
    val name: String,
    val avatar_url: String?,
    val can_manage: Boolean,
    val owner_id: Long,
    val invited: Boolean = false,
)
