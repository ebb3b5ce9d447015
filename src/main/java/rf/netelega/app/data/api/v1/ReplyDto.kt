/*
 * Immutable data holder for an id, username, text and availability flag.
 */
package rf.netelega.app.data.api.v1

data class ReplyDto(
    val id: Long,
    val username: String,
    val text: String,
    val available: Boolean,
)
