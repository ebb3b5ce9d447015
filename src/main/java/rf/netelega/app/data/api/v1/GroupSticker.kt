package rf.netelega.app.data.api.v1

/**
 * A group's sticker; preview is the image, Base64.
 */
data class GroupSticker(val id: Long, val name: String, val preview: String)
