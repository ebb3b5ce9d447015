/*
 * Picks the group info modal's confirm button from the modal key. Each button calls the view model
 * action for that key and then clears the key. Every button is disabled while the model is busy.
 * Edit, invite and sticker also stay disabled until their required input is filled in. For invite
 * links, copyLink is passed to the model as the callback that receives the created link.
 */
package rf.netelega.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.MemberDto

@Composable
private fun GroupInfoModalButtons(
    model: ApiViewModel,
    group: GroupDto,
    modal: MutableState<String>,
    name: MutableState<String>,
    photo: MutableState<Uri?>,
    username: MutableState<String>,
    history: MutableState<Boolean>,
    notice: MutableState<String?>,
    member: MutableState<MemberDto?>,
    stickerUri: MutableState<Uri?>,
    stickerName: MutableState<String>,
) {
    // LocalContext can only be read during composition, so the context is captured here for the
    // click lambdas below.
    val context: Context = LocalContext.current
    // Each handler clears the modal key right after the model call returns.
    val onLeave = remember(model, group, modal) { {
        model.leaveGroup(group)
        modal.value = ""
    } }
    val onSave = remember(model, name, modal) { {
        model.updateGroup(context, group, name.value, photo.value)
        modal.value = ""
    } }
    val onInvite = remember(model, modal) { {
        model.addMember(group, username.value)
        modal.value = ""
    } }
    val onLinkCreate = remember(model, context, modal) { {
        // history.value is read at click time, so the toggle's current setting is what gets sent.
        model.inviteLink(group, history.value, { link -> copyLink(context, notice, link) })
        modal.value = ""
    } }
    val onStickerAdd = remember(model, modal) { {
        // When no sticker image is picked, nothing is sent, but the key is still cleared.
        stickerUri.value?.let { uri -> model.addGroupSticker(context, group, stickerName.value, uri) }
        modal.value = ""
    } }
    // Keys with no branch here, such as mute, notifications or member, render no confirm button at
    // all.
    when (modal.value) {
        "leave" -> TextButton(onClick = onLeave, enabled = !model.busy) { Text("Выйти из группы") }
        "edit" -> TextButton(onClick = onSave, enabled = !model.busy && name.value.isNotBlank()) { Text("Сохранить") }
        "invite" -> TextButton(onClick = onInvite, enabled = !model.busy && username.value.isNotBlank()) { Text("Выслать приглашение") }
        "link" -> TextButton(onClick = onLinkCreate, enabled = !model.busy) { Text("Создать и скопировать") }
        "revoke" -> TextButton(onClick = {
            model.revokeInviteLink(group)
            modal.value = ""
        }, enabled = !model.busy) { Text("Отозвать") }
        "sticker" -> TextButton(onClick = onStickerAdd, enabled = !model.busy && stickerName.value.isNotBlank() && stickerUri.value != null) { Text("Сохранить") }
        "remove" -> TextButton(onClick = {
            member.value?.let { target -> model.removeMember(group, target) }
            modal.value = ""
        }, enabled = !model.busy) { Text("Удалить") }
    }
}

// Copies an invite link to the clipboard and reports it in the notice line.
private fun copyLink(context: Context, notice: MutableState<String?>, link: String) {
    // Replaces the current primary clip with the link as plain text.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Приглашение в группу", link))
    notice.value = "Ссылка скопирована. Действует 7 дней."
}
