/*
 * Describes one message from from_user_id to to_user_id with text and flags; later fields default
 * to null or false, so callers may omit them.
 */
package rf.netelega.app.data.api.v1

data class MessageDto(
    val id: Long,
    val from_user_id: Long,
    val to_user_id: Long,
    val text: String,
    val has_file: Boolean,
    val is_read: Boolean,
    val created_at: String,
    val file_name: String? = null,
    val is_voice: Boolean = false,
    val is_video_note: Boolean = false,
    val username: String? = null,
    val is_sticker: Boolean = false,
    val reply: ReplyDto? = null,
    val reactions: List<ReactionDto>? = null,
    val call: CallReceiptDto? = null,
)
