/*
 * Plain data holder pairing a numeric id with a username.
 */
package rf.netelega.app.data.api.v1

data class TypingDto(val id: Long, val username: String)
