package rf.netelega.app.ui.screens

/**
 * has_image and has_video are Int flags that default to 0 when not passed.
 */
data class CommunityPostDto(val id: Long, val text: String, val state: String, val created_at: String, val published_at: String?, val has_image: Int = 0, val has_video: Int = 0)
