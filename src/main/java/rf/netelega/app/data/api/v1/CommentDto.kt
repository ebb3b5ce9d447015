package rf.netelega.app.data.api.v1

/**
 * created_at stays a raw string; any parsing is left to callers.
 */
data class CommentDto(val id: Long, val text: String, val author: UserDto, val created_at: String)
