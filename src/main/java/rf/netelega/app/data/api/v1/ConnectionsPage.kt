package rf.netelega.app.data.api.v1

/**
 * items may be empty and next_after nullable; paging code must handle both.
 */
data class ConnectionsPage(val items: List<UserDto>, val next_after: Long?)
