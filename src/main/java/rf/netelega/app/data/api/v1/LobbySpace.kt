package rf.netelega.app.data.api.v1

/** A lobby space with its channels. */
data class LobbySpace(
    val id: Long,
    val name: String,
    val can_manage: Boolean,
    val members_count: Int,
    val channels: List<LobbyChannel>,
)
