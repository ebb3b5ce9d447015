package rf.netelega.app.data.api.v1

/**
 * A null next_cursor means the feed has no more pages.
 */
data class FeedPage(val items: List<PostDto>, val next_cursor: String?)
