/*
 * Holds one activity notice: acting user, text and a preformatted time label.
 */
package rf.netelega.app.data.model

data class NotificationItem(
    val id: Long,
    val user: User,
    val text: String,
    val timeLabel: String
)
