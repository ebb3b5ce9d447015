/*
 * Screen navigation for ApiViewModel, driven by the screen property and backStack. navigate pushes
 * the current screen, sets the new one and launches navigateTo inside run(recover = true). goBack
 * pops the last entry and reloads it the same way rather than restoring earlier state. navigateTo
 * maps each route to its requests: it reads JSON through readRequest and retryRead, parses it with
 * Gson and a matching TypeToken subclass, and assigns the result to view-model state.
 */
package rf.netelega.app.ui.screens

import com.google.gson.Gson
import rf.netelega.app.data.api.v1.ActivityDto
import rf.netelega.app.data.api.v1.DialogDto
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.LobbySpace
import rf.netelega.app.data.api.v1.PostDto
import rf.netelega.app.data.api.v1.ProfileDto
import rf.netelega.app.data.api.v1.UserDto
import rf.netelega.app.data.api.v1.retryRead

// Loads the data needed by the screen for the given route.
suspend fun ApiViewModel.navigateTo(route: String) {
    // Unknown routes fall through and change nothing; "home" fetches only when posts is empty, so
    // going back keeps the existing feed.
    when (route) {
        "home" -> if (posts.isEmpty()) loadFirst()
        "profile" -> {
            user = Gson().fromJson<UserDto>(retryRead(readRequest("me")), UserToken().type)
            // The posts path comes from the user just loaded, e.g. id 7 reads users/7/posts.
            val me = user!!
            profilePosts = Gson().fromJson<List<PostDto>>(retryRead(readRequest("users/${me.id}/posts")), ProfilePostsToken().type)
        }
        "person" -> {
            // With no selected user nothing loads; otherwise the record is replaced by the
            // server's profile user, along with its follow state.
            val id = selectedUser?.id ?: return
            val profile = Gson().fromJson<ProfileDto>(retryRead(readRequest("users/$id")), OpenUserProfileToken().type)
            selectedUser = profile.user
            profileFollowed = profile.following
            profilePosts = Gson().fromJson<List<PostDto>>(retryRead(readRequest("users/$id/posts")), OpenUserPostsToken().type)
        }
        "activity" -> {
            activity = Gson().fromJson<List<ActivityDto>>(retryRead(readRequest("notifications")), ActivityListToken().type)
            // Notifications are marked read only after the list has been read and parsed, so a
            // failure above skips this call.
            post("notifications/read")
        }
        "dialogs" -> {
            dialogs = Gson().fromJson<List<DialogDto>>(retryRead(readRequest("dialogs")), DialogListToken().type)
            groups = Gson().fromJson<List<GroupDto>>(retryRead(readRequest("groups")), GroupListToken().type)
        }
        "chat" -> loadMessages()
        "bookmarks" -> {
            bookmarkedPosts = Gson().fromJson<List<PostDto>>(retryRead(readRequest("bookmarks")), BookmarkedPostsToken().type)
            // saved is rebuilt from the ids of the loaded bookmarks, so it matches exactly the
            // posts just fetched.
            saved = bookmarkedPosts.map { it.id }.toSet()
        }
        "search" -> {
            users = Gson().fromJson<List<UserDto>>(retryRead(readRequest("users")), UsersListToken().type)
        }
        "lobby" -> lobbySpaces =
                Gson().fromJson<List<LobbySpace>>(retryRead(readRequest("lobby/spaces")), LobbySpacesListToken().type)
        "communities" -> loadCommunities()
    }
}

/** Opens the screen for [route] and loads its data; the current screen goes on the back stack. */
fun ApiViewModel.navigate(route: String) {
    // Navigating to the current screen reloads its data without pushing a duplicate entry.
    if (route != screen) backStack.add(screen)
    screen = route
    run(recover = true) { navigateTo(route) }
}

/** Returns to the previous screen and loads its data again. */
fun ApiViewModel.goBack() {
    // With an empty back stack the method returns without changing the screen or loading anything.
    screen = backStack.removeLastOrNull() ?: return
    // The route is copied into a local so the lambda loads this value even if screen changes
    // before it runs.
    val route = screen
    run(recover = true) { navigateTo(route) }
}
