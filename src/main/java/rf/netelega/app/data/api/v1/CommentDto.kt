package rf.netelega.app.data.api.v1

/**
 * created_at stays a raw string; any parsing is left to callers. username is the author's name and
 * can_delete_community tells whether the reader may delete the comment (its author or a manager of
 * the community); both come with community comments.
 */
data class CommentDto(val id: Long, val text: String, val author: UserDto, val created_at: String, val username: String = "", val can_delete_community: Boolean = false)
