package rf.netelega.app.ui.screens

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import rf.netelega.app.data.api.v1.AuthorityDto

/// Sends a presence heartbeat, then refreshes the signed-in user's authority and, while a chat,
/// profile or dialog info screen is open, the selected user's online state.
class ApiViewModelPresenceSync(private val model: ApiViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Steps run in sequence: heartbeat, then authority, then selected-user presence.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Heartbeat marking this client as active.
        model.put("presence", mapOf("active" to "true", "calls_version" to "2"))
        // Capture the signed-in user at request time and match the response against it, so a slow
        // reply can't overwrite a different account's authority after the user changed.
        val caller = model.user?.id
        // A null response body reaches Gson, which returns null for a null JsonElement.
        val fresh = Gson().fromJson<AuthorityDto>(model.post("authority/sync"), AuthoritySyncDecodeType().type)
        // If no user was signed in before and after, copy on null keeps user null.
        if (model.user?.id == caller) {
            model.user = model.user?.copy(authority = fresh)
        }
        val selected = model.selectedUser
        // Presence is fetched only on these three screens, and only with a user selected.
        if (selected != null && setOf("chat", "person", "dialogInfo").contains(model.screen)) {
            val presence = model.get<OnlineState>("users/${selected.id}/presence")
            // Apply only if the selected user hasn't changed while the request was in flight.
            val current = model.selectedUser
            if (current != null && current.id == selected.id) {
                // Only online and last_seen change; other fields keep their latest values.
                model.selectedUser = model.selectedUser?.copy(online = presence.online, last_seen = presence.last_seen)
            }
        }
    }
}
