package rf.netelega.app.data.api.v1

/**
 * The signed-in user's settings for a group: notify_mode "all", "mentions" or "none"; muted_until
 * in epoch seconds, 0 when not muted.
 */
data class GroupPreferences(val notify_mode: String, val muted_until: Long)
