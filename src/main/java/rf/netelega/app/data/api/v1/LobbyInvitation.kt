package rf.netelega.app.data.api.v1

/** An invitation into a lobby space: the token a new member joins with. */
data class LobbyInvitation(
    val token: String,
)
