/*
 * Pairs one page of community posts with an optional next_before cursor.
 */
package rf.netelega.app.ui.screens

data class CommunityPostPage(val items: List<CommunityPostDto>, val next_before: Long?)
