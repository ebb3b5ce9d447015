package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.ProfileDto
import rf.netelega.app.data.api.v1.UserDto

/** Opens [person]'s profile ("person"; the own one is "profile"), which navigateTo loads. */
fun ApiViewModel.openUser(person: UserDto) {
    if (person.id == user?.id) return navigate("profile")
    selectedUser = person
    navigate("person")
}

/** Follows or unfollows the person shown; the reply carries their new counters. */
fun ApiViewModel.toggleFollow() {
    val person = selectedUser ?: return
    val following = profileFollowed
    run {
        val profile = Gson().fromJson<ProfileDto>(follow(person.id, !following), FollowProfileTypeToken().type)
        selectedUser = profile.user
        profileFollowed = profile.following
    }
}

internal suspend fun ApiViewModel.follow(id: Long, on: Boolean): JsonElement {
    val path = "users/$id/follow"
    return if (on) post(path) else withContext(Dispatchers.IO) { session.request(block = DeleteRequest(this@follow, path)) }
}

/** Opens the direct chat with [person]. */
fun ApiViewModel.openChat(person: UserDto) {
    selectedUser = person
    selectedGroup = null
    navigate("chat")
}

/** Blocks the user and returns to the people list, which no longer shows them. */
fun ApiViewModel.blockUser(id: Long) = run {
    post("users/$id/block")
    users = Gson().fromJson(readRequest("users")(), BlockUserGetType().type)
    profileFollowed = false
    if (backStack.lastOrNull() == "search") backStack.removeAt(backStack.lastIndex)
    screen = "search"
}

/** Shows the avatar full size in the media gallery. */
fun ApiViewModel.showProfileAvatar(person: UserDto) {
    mediaGallery = listOf(GalleryMedia("avatar-${person.id}", Uri.parse(person.avatar_url), false, person.username))
    mediaStartIndex = 0
}

fun ApiViewModel.openAchievements() {
    achievementsOpen = true
}

/** Saves the bio and, when one was picked, the new avatar. */
fun ApiViewModel.editProfile(bio: String, avatar: Uri?) = run { editProfileBlock(bio, avatar)() }

/** While someone is signed in, runs the presence sync every 30 s the app is in the foreground. */
internal fun ApiViewModel.startPresenceSync() {
    viewModelScope.launch {
        snapshotFlow { user?.id }.collectLatest { id ->
            while (id != null) {
                if (foreground) runCatching { ApiViewModelPresenceSync(this@startPresenceSync)(this) }
                delay(30_000)
            }
        }
    }
}
