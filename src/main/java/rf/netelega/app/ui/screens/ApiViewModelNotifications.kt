package rf.netelega.app.ui.screens

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.ProfileDto
import rf.netelega.app.notifications.PushBinding

/**
 * Binds this device's pushes to the signed-in user and registers the messaging token for them.
 * When Firebase has no token to give, the binding stands and PushNotifications.onNewToken registers
 * the token that Firebase hands over later.
 */
fun ApiViewModel.registerPush() {
    val me = user ?: return
    PushBinding.bind(application, me.id)
    viewModelScope.launch { runCatching { put("push/device", mapOf("token" to fetchPushToken())) } }
}

/** Opens the target of a tapped notification once no action is running. */
fun ApiViewModel.drainNotification() {
    if (busy || restoringSession) return
    val intent = pendingNotification ?: return
    val me = user ?: return
    pendingNotification = null
    // A notification for another account than the signed-in one opens nothing.
    if (intent.getStringExtra("push_user") != me.id.toString()) return
    val kind = intent.getStringExtra("push_kind")
    // A chat's notification key is OpenChat.tag: "chat:<user>:<direct|group>:<id>".
    val chat = intent.data?.lastPathSegment.orEmpty().split(':')
    when {
        chat.size == 4 && chat[0] == "chat" -> run {
            val id = chat[3].toLong()
            if (chat[2] == "group") {
                selectedGroup = get<List<GroupDto>>("groups").firstOrNull { it.id == id } ?: return@run
                selectedUser = null
            } else {
                selectedUser = get<ProfileDto>("users/$id").user
                selectedGroup = null
            }
            if (screen != "chat") backStack.add(screen)
            screen = "chat"
            loadMessages()
        }
        kind in setOf("like", "comment", "follow") -> navigate("activity")
        kind == "group_invite" -> navigate("dialogs")
    }
}
