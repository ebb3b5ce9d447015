/*
 * Holds the participants present under one id, each as a LobbyPresent.
 */
package rf.netelega.app.data.api.v1

data class LobbyPresence(
    val id: Long,
    val participants: List<LobbyPresent>,
)
