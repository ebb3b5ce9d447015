/*
 * Story item as read from JSON, where views_count may be absent.
 */
package rf.netelega.app.data.api.v1

data class StoryDto(
    val id: Long,
    val author: UserDto,
    val media_url: String,
    val created_at: String,
    val views_count: Int? = null,
)
