package rf.netelega.app.notifications

/** The chat on screen (set by the chat screen while it is started), so that its pushes stay silent. */
object OpenChat {
    @Volatile var current: String? = null

    /** The notification tag of a chat: one notification per chat of the bound user. */
    fun tag(user: String, kind: String, id: String): String = "chat:$user:$kind:$id"

    /** Whether the push in [data] is about the chat on screen. */
    fun matches(data: Map<String, String>): Boolean {
        val kind = data["chat_kind"] ?: return false
        val id = data["chat_id"] ?: return false
        return current == tag(data["user_id"] ?: return false, kind, id)
    }
}
