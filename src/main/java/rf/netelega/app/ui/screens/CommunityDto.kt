/*
 * Carries one community's display fields, optional image URLs, and subscription state.
 */
package rf.netelega.app.ui.screens

data class CommunityDto(val id: Long, val title: String, val description: String, val avatar_url: String?, val cover_url: String?, val can_manage: Boolean, val subscribed: Boolean, val subscribers_count: Int)
