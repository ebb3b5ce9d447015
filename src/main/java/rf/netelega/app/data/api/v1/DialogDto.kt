/*
 * Holds one dialog entry: a user, its text, an unread count, and created_at kept as a plain
 * string.
 */
package rf.netelega.app.data.api.v1

data class DialogDto(val user: UserDto, val text: String, val unread: Int, val created_at: String)
