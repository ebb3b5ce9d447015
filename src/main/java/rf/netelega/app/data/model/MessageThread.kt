/*
 * Summarizes one conversation by partner, last message, time label and unread count.
 */
package rf.netelega.app.data.model

data class MessageThread(
    val id: Long,
    val user: User,
    val lastMessage: String,
    val timeLabel: String,
    val unread: Int = 0
)
