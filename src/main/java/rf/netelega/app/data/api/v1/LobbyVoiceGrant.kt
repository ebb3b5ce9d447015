/*
 * Bundles the url, token and room that make up one voice grant.
 */
package rf.netelega.app.data.api.v1

data class LobbyVoiceGrant(
    val url: String,
    val token: String,
    val room: String,
)
