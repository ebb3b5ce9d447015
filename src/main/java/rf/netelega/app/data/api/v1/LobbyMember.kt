package rf.netelega.app.data.api.v1

/** A member of a lobby space. */
data class LobbyMember(
    val id: Long,
    val name: String,
    val banned: Int,
)
