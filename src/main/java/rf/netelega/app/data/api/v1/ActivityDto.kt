/*
 * One activity entry as received; is_read is an Int, not a Boolean.
 */
package rf.netelega.app.data.api.v1

data class ActivityDto(
    val id: Long,
    val username: String,
    val from_user_id: Long,
    val type: String,
    val post_id: Long?,
    val is_read: Int
)
