/*
 * A post as carried by version 1 of the API. Its video, view count and media size and duration
 * fields may be left out when one is built.
 */
package rf.netelega.app.data.api.v1

data class PostDto(
    val id: Long,
    val author: UserDto,
    val text: String,
    val image_url: String?,
    val created_at: String,
    val likes_count: Int,
    val comments_count: Int,
    val liked: Boolean,
    val video_url: String? = null,
    val views_count: Int = 0,
    val media_width: Int? = null,
    val media_height: Int? = null,
    val media_duration: Double? = null,
)
