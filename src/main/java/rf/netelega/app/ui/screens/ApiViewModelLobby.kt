package rf.netelega.app.ui.screens

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.LobbyChannel
import rf.netelega.app.data.api.v1.LobbyPresence
import rf.netelega.app.data.api.v1.LobbySpace
import rf.netelega.app.data.api.v1.LobbyVoiceGrant

/** Joins the channel's voice with a grant the server issues for it. */
fun ApiViewModel.joinLobbyChannel(channel: LobbyChannel) {
    error = null
    lobbyVoice.join(channel.id, channel.name) {
        Gson().fromJson<LobbyVoiceGrant>(post("lobby/channels/${channel.id}/connect"), ConnectLobbyDecodeType().type)
    }
}

fun ApiViewModel.renameLobbyChannel(id: Long, name: String) = run {
    replaceLobbySpace(put("lobby/channels/$id", mapOf("name" to name)))
}

fun ApiViewModel.deleteLobbyChannel(channel: LobbyChannel) = run {
    val path = "lobby/channels/${channel.id}"
    replaceLobbySpace(withContext(Dispatchers.IO) { session.request(block = DeleteRequest(this@deleteLobbyChannel, path)) })
}

/** Puts the space the server answered with in place of its old copy. */
private fun ApiViewModel.replaceLobbySpace(json: JsonElement) {
    val space = Gson().fromJson<LobbySpace>(json, LobbySpaceTypeToken().type)
    lobbySpaces = lobbySpaces.map { if (it.id == space.id) space else it }
}

/** Reads who is in each channel of [space]; a failure only marks presence as unavailable. */
suspend fun ApiViewModel.refreshLobbyPresence(space: Long) {
    try {
        val presence = Gson().fromJson<List<LobbyPresence>>(readRequest("lobby/spaces/$space/presence")(), LobbyPresenceListTypeToken().type)
        lobbyPresence = presence.associate { it.id to it.participants }
        lobbyPresenceSpace = space
        lobbyPresenceFailed = false
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        lobbyPresenceFailed = true
    }
}
