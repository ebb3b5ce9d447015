/*
 * Pairs one page of comments with an optional next_after cursor value.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.CommentDto

data class CommunityCommentPage(val items: List<CommentDto>, val next_after: Long?)
