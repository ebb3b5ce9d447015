package rf.netelega.app.data.api.v1

/** A voice channel of a lobby space; closed is 0 while it can be joined, bitrate is its audio quality in kbit/s. */
data class LobbyChannel(
    val id: Long,
    val name: String,
    val bitrate: Int,
    val closed: Int,
)
