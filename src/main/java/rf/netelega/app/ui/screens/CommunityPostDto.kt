package rf.netelega.app.ui.screens

/**
 * state is "published" or "pending" (a proposal awaiting a manager). has_photo and has_video
 * default to false when not passed.
 */
data class CommunityPostDto(val id: Long, val text: String, val state: String, val created_at: String, val published_at: String?, val has_photo: Boolean = false, val has_video: Boolean = false)
