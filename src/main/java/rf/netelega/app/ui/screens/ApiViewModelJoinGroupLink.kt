/*
 * Joins a group from a pasted invite link, then opens that group's chat with freshly loaded
 * members and messages.
 */
package rf.netelega.app.ui.screens

import android.net.Uri

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.GroupDto

internal suspend fun ApiViewModel.joinGroupLink(value: String) {
    val uri = Uri.parse(value.trim())
    // The token is the last path segment or the fragment, and it must be 64 lowercase hex
    // characters, otherwise this throws.
    val token = when {
        uri.scheme == "netelega" && uri.host == "join" -> uri.lastPathSegment
        uri.scheme == "https" && uri.host == "xn--80affaa9al5b.xn--p1ai" && uri.path == "/api/v1/group-invitations" -> uri.fragment
        else -> null
    }?.takeIf { it.matches(Regex("[0-9a-f]{64}")) } ?: throw IllegalArgumentException("Вставьте ссылку-приглашение НЕТЕЛЕГИ")
    val group = Gson().fromJson<GroupDto>(post("groups/join", mapOf("token" to token)), object : TypeToken<GroupDto>() {}.type)
    pendingGroupLink = null
    selectedGroup = group
    selectedUser = null
    messages = emptyList()
    // Members are fetched using the id that the join call returned.
    members = get("groups/${group.id}/members")
    loadLatestMessages()
    screen = "chat"
}
