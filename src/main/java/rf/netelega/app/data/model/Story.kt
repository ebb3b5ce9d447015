/*
 * Immutable story entry linking an author to an image; viewed defaults to false.
 */
package rf.netelega.app.data.model

data class Story(
    val id: Long,
    val author: User,
    val imageUrl: String,
    val viewed: Boolean = false
)
