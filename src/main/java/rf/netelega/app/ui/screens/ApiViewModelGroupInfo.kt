package rf.netelega.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.ApiErrors
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.GroupSticker
import rf.netelega.app.data.api.v1.MemberDto
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.retryRead

/** Runs an action of the group info screen: [done] once it succeeds; a failure's text also goes to [onError]. */
internal fun ApiViewModel.groupAction(done: () -> Unit, onError: (String) -> Unit, action: suspend () -> Unit) = run {
    try {
        action()
    } catch (e: Exception) {
        if (e !is CancellationException) ApiErrors.message(e)?.let(onError)
        throw e
    }
    done()
}

private suspend fun ApiViewModel.delete(path: String): JsonElement =
    withContext(Dispatchers.IO) { session.request(block = DeleteRequest(this@delete, path)) }

/** Reads the members of the selected group and the signed-in user's settings for it. */
suspend fun ApiViewModel.refreshGroupInfo() {
    val id = selectedGroup!!.id
    members = get("groups/$id/members")
    groupPreferences = get("groups/$id/preferences")
}

/** Invites the user named [username] into the group. */
fun ApiViewModel.addMember(group: GroupDto, username: String, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) {
        members = Gson().fromJson(post("groups/${group.id}/members", mapOf("username" to username)), InvitePersonMemberListTypeToken().type)
    }

/** Makes a new invitation link, which replaces the previous one, and hands it to [done]. */
fun ApiViewModel.inviteLink(group: GroupDto, history: Boolean, done: (String) -> Unit, onError: (String) -> Unit = {}) {
    var link = ""
    groupAction({ done(link) }, onError) {
        link = post("groups/${group.id}/invitations", mapOf("history" to history.toString())).asJsonObject["link"].asString
    }
}

fun ApiViewModel.revokeInviteLink(group: GroupDto, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) { delete("groups/${group.id}/invitations") }

fun ApiViewModel.removeMember(group: GroupDto, member: MemberDto, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) {
        members = Gson().fromJson(delete("groups/${group.id}/members/${member.id}"), MemberDtoListTypeToken().type)
    }

/** Gives the member of the selected group the role "admin" or "member". */
fun ApiViewModel.groupRole(memberId: Long, role: String) = run {
    members = Gson().fromJson(put("groups/${selectedGroup!!.id}/members/$memberId", mapOf("role" to role)), MemberDtoListTypeToken().type)
}

/** Leaves the group and returns to the dialogs list. */
fun ApiViewModel.leaveGroup(group: GroupDto, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) {
        post("groups/${group.id}/leave")
        selectedGroup = null
        members = emptyList()
        messages = emptyList()
        backStack.removeAll { it == "chat" || it == "groupInfo" }
        screen = "dialogs"
        navigateTo("dialogs")
    }

fun ApiViewModel.setGroupPreferences(notifyMode: String, mutedUntil: Long) = run {
    val values = mapOf("notify_mode" to notifyMode, "muted_until" to mutedUntil)
    groupPreferences = Gson().fromJson(put("groups/${selectedGroup!!.id}/preferences", values), GroupPreferencesTypeToken().type)
}

/** The latest page of the selected group's files, oldest first. */
fun ApiViewModel.loadGroupAttachments() = run(recover = true) {
    groupAttachments = get("groups/${selectedGroup!!.id}/attachments")
}

/** The page of files before the oldest loaded one. */
fun ApiViewModel.nextAttachmentsPage() {
    val oldest = groupAttachments.firstOrNull() ?: return
    run(recover = true) {
        groupAttachments = get<List<MessageDto>>("groups/${selectedGroup!!.id}/attachments?before=${oldest.id}") + groupAttachments
    }
}

/** Downloads a group file into the cache and opens it in the app that shows its kind. */
fun ApiViewModel.openAttachment(context: Context, a: MessageDto, onError: (String) -> Unit) = groupAction({}, onError) {
    val extension = a.file_name.orEmpty().substringAfterLast('.', "").lowercase()
    val file = withContext(Dispatchers.IO) { OpenAttachmentTarget(application, this@openAttachment, a, extension.ifEmpty { "bin" }).load() }
    val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
    val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
}

fun ApiViewModel.loadGroupStickers() = run(recover = true) {
    groupStickers = Gson().fromJson(retryRead(readRequest("groups/${selectedGroup!!.id}/stickers")), LoadGroupStickersType().type)
}

fun ApiViewModel.addGroupSticker(context: Context, group: GroupDto, name: String, uri: Uri, done: () -> Unit = {}, onError: (String) -> Unit = {}) =
    groupAction(done, onError) {
        val reply = post("groups/${group.id}/stickers", mapOf("name" to name, "image_base64" to image(uri)))
        groupStickers = Gson().fromJson(reply, AddGroupStickerGetType().type)
    }

fun ApiViewModel.deleteGroupSticker(sticker: GroupSticker) = run {
    groupStickers = Gson().fromJson(delete("groups/${selectedGroup!!.id}/stickers/${sticker.id}"), DeleteGroupStickerGetType().type)
}
