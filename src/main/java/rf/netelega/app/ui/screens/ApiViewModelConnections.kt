/*
 * Pages a person's followers or following, or a community's subscribers, into connectionUsers.
 * Openers call closeConnections, set the owner or community, and load the first page;
 * loadMoreConnections continues from connectionNext until it is null.
 */
package rf.netelega.app.ui.screens

import com.google.gson.Gson
import rf.netelega.app.data.api.v1.ConnectionUser
import rf.netelega.app.data.api.v1.ConnectionsPage
import rf.netelega.app.data.api.v1.ProfileDto
import rf.netelega.app.data.api.v1.UserDto

/** Opens the followers or following ([kind]) of [person]. */
fun ApiViewModel.openConnections(person: UserDto, kind: String) {
    closeConnections()
    connectionOwner = person
    connectionKind = kind
    run { loadConnections(null) }
}

/** Reads the page after [after] of the open list: a person's followers/following or a community's subscribers. */
internal suspend fun ApiViewModel.loadConnections(after: Long?) {
    // A set community takes precedence; otherwise connectionOwner must be set, or !! throws.
    val path = connectionCommunity?.let { "communities/${it.id}/subscribers" } ?: "users/${connectionOwner!!.id}/$connectionKind"
    val page = get<ConnectionsPage>(if (after == null) path else "$path?after=$after")
    // distinctBy keeps the first copy, so a user returned again on a later page is not listed
    // twice.
    connectionUsers = (connectionUsers + page.items).distinctBy { it.id }
    connectionNext = page.next_after
}

fun ApiViewModel.loadMoreConnections() {
    val next = connectionNext ?: return
    run { loadConnections(next) }
}

fun ApiViewModel.closeConnections() {
    connectionOwner = null
    connectionCommunity = null
    connectionUsers = emptyList()
    connectionNext = null
}

fun ApiViewModel.toggleConnectionFollow(item: ConnectionUser) = run {
    // This follows when the row is not "following" and unfollows otherwise; the row then takes its
    // state from the profile the server returns.
    val profile = Gson().fromJson<ProfileDto>(follow(item.id, item.connectionState != "following"), FollowProfileTypeToken().type)
    val state = if (profile.following) "following" else "none"
    connectionUsers = connectionUsers.map { if (it.id == item.id) it.copy(connectionState = state) else it }
}
