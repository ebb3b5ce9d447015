/*
 * Holds one comment, with its author and text; liked defaults to false.
 */
package rf.netelega.app.data.model

data class Comment(
    val id: Long,
    val author: User,
    val text: String,
    val liked: Boolean = false
)
