/*
 * One present participant, keyed by a string id; avatar_url defaults to null.
 */
package rf.netelega.app.data.api.v1

data class LobbyPresent(
    val id: String,
    val name: String,
    val avatar_url: String? = null,
)
