package rf.netelega.app.data.api.v1

/**
 * items may be empty and next_after nullable; paging code must handle both.
 */
data class ConnectionsPage(val items: List<ConnectionUser>, val next_after: Long?)

/** One person of a followers, following or subscribers list; connectionState is "self", "following" or "none". */
data class ConnectionUser(val id: Long, val username: String, val displayName: String, val connectionState: String)
