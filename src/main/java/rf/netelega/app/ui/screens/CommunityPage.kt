/*
 * Pairs one page of communities with an optional next_after cursor value.
 */
package rf.netelega.app.ui.screens

data class CommunityPage(val items: List<CommunityDto>, val next_after: Long?)
