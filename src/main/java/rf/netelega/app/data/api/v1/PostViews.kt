/*
 * Holds only a post's view count.
 */
package rf.netelega.app.data.api.v1

data class PostViews(val views_count: Int)
