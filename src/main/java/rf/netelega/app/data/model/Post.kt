/*
 * Immutable feed post holding its author and counters; liked, saved and the comment preview
 * default to false and empty.
 */
package rf.netelega.app.data.model

data class Post(
    val id: Long,
    val author: User,
    val imageUrl: String,
    val text: String,
    val timeLabel: String,
    val likes: Int,
    val commentsCount: Int,
    val shares: Int,
    val liked: Boolean = false,
    val saved: Boolean = false,
    val commentsPreview: List<Comment> = emptyList()
)
