/*
 * Shows the detail screen for the group held in ApiViewModel.selectedGroup and renders sticker
 * messages for that group. GroupInfoScreen keeps only local UI state: a tab string that picks
 * which list is drawn and a modal string that opens one shared AlertDialog. Confirm actions in
 * that dialog call ViewModel methods that take a done callback and an error callback, and the
 * dialog closes only from done. GroupAvatar and InfoRow are the building blocks for the header and
 * menu rows. StickerMessage loads one sticker image per message through model.stickerUri and
 * offers a retry when loading fails.
 */
package rf.netelega.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.LinkOff
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import rf.netelega.app.data.api.v1.GroupDto
import rf.netelega.app.data.api.v1.MemberDto
import rf.netelega.app.data.api.v1.MessageDto
import kotlin.coroutines.cancellation.CancellationException

/**
 * These accent colours are shared within the module. MenuBlue is the default circle colour for
 * InfoRow and also the colour of its value text, and MenuGray is used for chevrons and role
 * labels.
 */
internal val MenuBlue = Color(0xFF589BCB)
internal val MenuGray = Color(0xFF8E98A3)

@Composable
fun GroupAvatar(group: GroupDto, size: Int = 44) {
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(Color(0xFFE1EEF8)),
        contentAlignment = Alignment.Center,
    ) {
        // Only null selects the placeholder icon, so an empty avatar_url string is still passed to
        // AsyncImage.
        if (group.avatar_url != null) {
            AsyncImage(group.avatar_url, "Аватарка ${group.name}", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Outlined.Groups, null, Modifier.size((size / 2).dp), tint = MenuBlue)
        }
    }
}

@Composable
internal fun InfoRow(label: String, icon: ImageVector, value: String = "", color: Color = MenuBlue, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(28.dp).background(color, CircleShape), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(18.dp), tint = Color.White)
        }
        Text(label, Modifier.weight(1f).padding(start = 12.dp), fontSize = 14.sp)
        if (value.isNotEmpty()) Text(value, Modifier.padding(start = 6.dp), color = MenuBlue, fontSize = 12.sp)
        Icon(Icons.Outlined.ChevronRight, null, Modifier.size(20.dp), tint = MenuGray)
    }
}

@Composable
fun GroupInfoScreen(model: ApiViewModel) {
    // With no selected group the composable returns before creating any state, so nothing is
    // drawn.
    val group = model.selectedGroup ?: return
    val context = LocalContext.current
    // State keyed by group.id (tab, modal, photo) resets when a different group is shown.
    // groupName is keyed by group.name, so it picks up a rename from the server. State remembered
    // without a key, such as username, search, filters, error, member and the sticker fields,
    // carries over between groups.
    var tab by remember(group.id) { mutableStateOf("info") }
    var modal by remember(group.id) { mutableStateOf("") }
    var groupName by remember(group.name) { mutableStateOf(group.name) }
    var photo by remember(group.id) { mutableStateOf<Uri?>(null) }
    var username by remember { mutableStateOf("") }
    var search by remember { mutableStateOf("") }
    var onlyAdmins by remember { mutableStateOf(false) }
    var history by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var member by remember { mutableStateOf<MemberDto?>(null) }
    var stickerUri by remember { mutableStateOf<Uri?>(null) }
    var stickerName by remember { mutableStateOf("") }

    // Copies an invite link to the clipboard and reports it in the status line.
    fun copyLink(link: String) {
        // The confirmation reuses the error state, so it appears in the red status line at the
        // bottom of the list.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Приглашение в группу", link))
        error = "Ссылка скопирована. Действует 7 дней."
    }

    // GetContent returns null when the user cancels, which clears any photo chosen earlier.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { photo = it }
    // The sticker picker opens the "sticker" dialog only after a file is chosen, so that dialog
    // always has a stickerUri when it opens this way.
    val stickerPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { stickerUri = uri; modal = "sticker" }
    }
    // An empty modal means no dialog is shown. On confirm, each action closes the dialog only in
    // its done callback, and failures write to error while the dialog stays open. "invite" with a
    // blank name does nothing. "member", "mute" and "notifications" fall to else and just close,
    // because their own buttons do the work. The confirm button is disabled while model.busy is
    // true.
    if (modal.isNotEmpty()) AlertDialog(
        onDismissRequest = { modal = "" },
        confirmButton = {
            TextButton(enabled = !model.busy, onClick = {
                when (modal) {
                    "edit" -> model.updateGroup(context, group, name = groupName, avatar = photo, done = { modal = ""; photo = null }) { error = it }
                    "invite" -> if (username.isNotBlank()) model.addMember(group, username.trim().removePrefix("@"), done = { modal = ""; username = "" }) { error = it }
                    "link" -> model.inviteLink(group, history, done = { copyLink(it); modal = "" }) { error = it }
                    "revoke" -> model.revokeInviteLink(group, done = { modal = "" }) { error = it }
                    "remove" -> member?.let { model.removeMember(group, it, done = { modal = "" }) { e -> error = e } }
                    "leave" -> model.leaveGroup(group, done = { modal = "" }) { error = it }
                    "sticker" -> stickerUri?.let { model.addGroupSticker(context, group, stickerName, it, done = { modal = ""; stickerName = "" }) { e -> error = e } }
                    else -> modal = ""
                }
            }) { Text("Готово") }
        },
        dismissButton = { TextButton(onClick = { modal = "" }) { Text("Отмена") } },
        title = { Text(when (modal) { "edit" -> "Изменить группу"; "invite" -> "Пригласить участника"; "link" -> "Ссылка-приглашение"; "member" -> member?.username ?: ""; "remove" -> "Удалить участника?"; "revoke" -> "Сбросить ссылку?"; "mute" -> "Заглушить"; "leave" -> "Покинуть группу?"; "notifications" -> "Уведомления"; "sticker" -> "Новый стикер"; else -> "" }) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Picks the dialog body from the same modal string that the confirm branch and the
                // title use.
                when (modal) {
                    "edit" -> {
                        // Any edit that would make the name longer than 80 characters is rejected
                        // as a whole, so a long paste is ignored rather than cut short.
                        OutlinedTextField(groupName, { if (it.length <= 80) groupName = it }, label = { Text("Название группы") })
                        // Previews the newly picked photo before it is sent with updateGroup.
                        photo?.let { AsyncImage(it, "Новая аватарка", Modifier.size(80.dp).clip(CircleShape), contentScale = ContentScale.Crop) }
                        TextButton(onClick = { picker.launch("image/*") }) { Text("Выбрать фото") }
                    }
                    "invite" -> OutlinedTextField(username, { username = it }, label = { Text("Имя пользователя") }, singleLine = true)
                    "member" -> member?.let { m ->
                        Text(if (m.role == "owner") "Создатель группы" else if (m.role == "admin") "Администратор" else "Участник")
                        val user = model.user
                        // Only the group owner can change a role, and only for a non-owner member
                        // whose state is "active". For example, an admin becomes a member and a
                        // member becomes an admin.
                        if (user != null && group.owner_id == user.id && m.role != "owner" && m.state == "active") {
                            // The dialog closes right away here, without waiting for groupRole to
                            // finish.
                            TextButton({ model.groupRole(m.id, if (m.role == "admin") "member" else "admin"); modal = "" }, enabled = !model.busy) {
                                Text(if (m.role == "admin") "Снять права администратора" else "Назначить администратором")
                            }
                        }
                        // Removal needs can_manage and a target that is not the owner. An admin
                        // target also requires the current user to be the owner, so one admin
                        // viewing another admin does not see this button.
                        if (group.can_manage && m.role != "owner" && (m.role != "admin" || model.user.let { it != null && group.owner_id == it.id })) {
                            TextButton({ modal = "remove" }) { Text("Удалить из группы") }
                        }
                    }
                    "remove" -> Text("Удалить ${member?.username} из группы? Доступ к переписке будет закрыт.")
                    "revoke" -> Text("По прежней ссылке больше нельзя будет вступить. Уже вступившие участники останутся в группе.")
                    "edit" -> Unit
                    "link" -> {
                        // The history checkbox below sets the flag that the "link" confirm passes
                        // to inviteLink.
                        Text("Каждая новая ссылка заменяет предыдущую. Любой, у кого она есть, сможет вступить в течение 7 дней.")
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(history, { history = it })
                            Text("Показывать новым участникам историю", fontSize = 13.sp)
                        }
                    }
                    "mute" -> {
                        // Each pair is a duration in seconds and its label. 0 unmutes, and -1
                        // means mute until turned back on by hand.
                        for ((seconds, title) in listOf(0L to "Выключить", 3600L to "На 1 час", 28800L to "На 8 часов", 172800L to "На 2 дня", -1L to "До включения вручную")) {
                            TextButton({
                                // Negative durations map to Int.MAX_VALUE, 0 stays 0, and others
                                // add the duration to the current epoch seconds. For example, 3600
                                // at 1000 gives 4600.
                                val until = if (seconds < 0L) Int.MAX_VALUE.toLong() else if (seconds == 0L) 0L else System.currentTimeMillis() / 1000 + seconds
                                // Passes the current notify_mode so that only the mute deadline
                                // changes.
                                model.setGroupPreferences(model.groupPreferences.notify_mode, until)
                                modal = ""
                            }, enabled = !model.busy) { Text(title) }
                        }
                    }
                    "leave" -> Text("Вы потеряете доступ к переписке. Для возвращения потребуется приглашение.")
                    "notifications" -> {
                        // Changes only the mode and passes muted_until through unchanged.
                        for ((mode, title) in listOf("all" to "Все сообщения и упоминания", "mentions" to "Только упоминания меня", "none" to "Без уведомлений")) {
                            TextButton({ model.setGroupPreferences(mode, model.groupPreferences.muted_until); modal = "" }, enabled = !model.busy) { Text(title) }
                        }
                    }
                    "sticker" -> {
                        // Sticker names follow the same rule as the group name, with a limit of 60
                        // characters.
                        OutlinedTextField(stickerName, { if (it.length <= 60) stickerName = it }, label = { Text("Название стикера") })
                        stickerUri?.let { AsyncImage(it, "Стикер", Modifier.size(120.dp)) }
                    }
                }
            }
        },
    )
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFEDF0F2))) {
        // Every tab except "info" gets a back row that returns to "info".
        if (tab != "info") item {
            Row(Modifier.fillMaxWidth().background(Color.White).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton({ tab = "info" }) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Назад") }
            }
        }
        if (tab == "info") {
            item { Column(Modifier.fillMaxWidth().background(Color.White).padding(top = 12.dp, bottom = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                GroupAvatar(group, 112)
                Text(group.name, Modifier.padding(top = 6.dp), fontWeight = FontWeight.Bold, fontSize = 20.sp)
                if (group.can_manage) TextButton({ modal = "edit" }) { Text("Изменить") }
            } }
            // The attachments and stickers tabs reload their data each time they are opened from
            // these rows.
            item { InfoRow("Вложения", Icons.Outlined.AttachFile) { tab = "attachments"; model.loadGroupAttachments() } }
            item { InfoRow("Стикеры", Icons.Outlined.EmojiEmotions) { tab = "stickers"; model.loadGroupStickers() } }
            // Any notify_mode other than "mentions" or "none" is shown as "all".
            item { InfoRow("Уведомления", Icons.Outlined.Notifications, when (model.groupPreferences.notify_mode) { "mentions" -> "Упоминания"; "none" -> "Выкл."; else -> "Все" }) { modal = "notifications" } }
            // muted_until is compared with the current epoch seconds. The Int.MAX_VALUE setting
            // always counts as muted, and 0 never does.
            item { InfoRow("Заглушить уведомления", Icons.Outlined.NotificationsOff, if (model.groupPreferences.muted_until > System.currentTimeMillis() / 1000) "Вкл." else "") { modal = "mute" } }
            // The invite link and member management entries appear only when can_manage is set.
            if (group.can_manage) { item { InfoRow("Пригласительная ссылка", Icons.Outlined.Link) { modal = "link" } }; item { InfoRow("Управление участниками", Icons.Outlined.ManageAccounts) { tab = "management" } } }
            // The count shows every loaded member, not the number left after the admin filter and
            // search.
            item { Row(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) { Text("Участники: ${model.members.size}", Modifier.weight(1f)); Checkbox(onlyAdmins, { onlyAdmins = it }); Text("Только админы", fontSize = 13.sp) } }
            item { OutlinedTextField(search, { search = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), placeholder = { Text("Поиск участников") }, singleLine = true) }
            // With onlyAdmins set, only owners and admins remain, and the username must contain
            // the search text ignoring case, which an empty search always does. Rows are keyed by
            // member id, and Compose throws on duplicate keys.
            items(model.members.filter { !(onlyAdmins && it.role !in listOf("owner", "admin")) && it.username.contains(search, ignoreCase = true) }, key = { it.id }) { m -> Row(Modifier.fillMaxWidth().background(Color.White).clickable { member = m; modal = "member" }.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) { Text(m.username, Modifier.weight(1f)); Text(when (m.role) { "owner" -> "создатель"; "admin" -> "администратор"; else -> "" }, color = MenuGray, fontSize = 12.sp) } }
            // Clicking a member stores it in member before opening the "member" dialog, and the
            // role and remove actions rely on that stored member.
            if (group.can_manage) item { InfoRow("Добавить участника", Icons.Outlined.PersonAdd) { modal = "invite" } }
            // The leave entry is hidden only from the owner, so it also appears when model.user is
            // null.
            if (model.user == null || group.owner_id != model.user?.id) item { InfoRow("Покинуть группу", Icons.AutoMirrored.Outlined.Logout, color = Color(0xFFEF4444)) { modal = "leave" } }
        }
        // The management tab lists all members without the filter or search used on the info tab.
        if (tab == "management") {
            item { InfoRow("Сбросить ссылку", Icons.Outlined.LinkOff) { modal = "revoke" } }
            items(model.members, key = { it.id }) { m -> Row(Modifier.fillMaxWidth().background(Color.White).clickable { member = m; modal = "member" }.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) { Text(m.username, Modifier.weight(1f)); Text(when (m.role) { "owner" -> "создатель"; "admin" -> "администратор"; else -> "" }, color = MenuGray, fontSize = 12.sp) } }
        }
        if (tab == "attachments") {
            // The empty placeholder waits until model.busy is false, so while a load is running
            // neither the placeholder nor any rows appear.
            if (model.groupAttachments.isEmpty() && !model.busy) item { Column(Modifier.background(Color.White).fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) { Icon(Icons.Outlined.AttachFile, null, Modifier.size(32.dp), tint = Color(0xFF8AA0BD)); Text("Нет вложений", Modifier.padding(top = 12.dp), fontWeight = FontWeight.Bold) } }
            // asReversed shows the list in reverse order as a view, without copying it. A failure
            // to open an attachment goes to the status line.
            items(model.groupAttachments.asReversed(), key = { it.id }) { a -> Row(Modifier.background(Color.White).fillMaxWidth().clickable { model.openAttachment(context, a) { error = it } }.padding(14.dp)) { Text(a.file_name.orEmpty()) } }
            // The load-more button appears once at least 50 attachments are loaded.
            if (model.groupAttachments.size >= 50) item { TextButton(model::nextAttachmentsPage, Modifier.fillMaxWidth()) { Text("Загрузить еще...") } }
        }
        if (tab == "stickers") {
            // Picking an image here leads to the "sticker" dialog, which sets the sticker name.
            if (group.can_manage) item { Row(Modifier.fillMaxWidth().background(Color.White).clickable { stickerPicker.launch("image/*") }.padding(18.dp, 16.dp), verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Outlined.EmojiEmotions, null, tint = MenuBlue); Text("Добавить стикер", Modifier.padding(start = 16.dp), fontWeight = FontWeight.SemiBold) } }
            if (model.groupStickers.isEmpty() && !model.busy) item { Column(Modifier.background(Color.White).fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) { Text("😊", fontSize = 42.sp); Text("Нет стикеров", Modifier.padding(top = 14.dp), fontWeight = FontWeight.Bold) } }
            // Deleting a sticker has no confirmation dialog and is disabled only while the model
            // is busy.
            items(model.groupStickers, key = { it.id }) { sticker -> Row(Modifier.background(Color.White).fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) { Text(sticker.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold); if (group.can_manage) TextButton({ model.deleteGroupSticker(sticker) }, enabled = !model.busy) { Text("Удалить") } } }
        }
        // The status line is drawn at the end of every tab. Nothing here clears it, so it stays
        // until the next message replaces it.
        error?.let { item { Text(it, Modifier.padding(16.dp), color = Color.Red) } }
    }
}

@Composable
fun StickerMessage(model: ApiViewModel, message: MessageDto) {
    var image by remember(message.id) { mutableStateOf<Uri?>(null) }
    var failed by remember { mutableStateOf(false) }
    var retry by remember { mutableIntStateOf(0) }
    // The effect runs again when the message id changes or when retry is incremented by the
    // button.
    LaunchedEffect(message.id, retry) {
        try {
            // failed is reset on each attempt, so the spinner comes back during a retry.
            failed = false
            // If no group is selected, the !! throws, that exception is caught below, and the
            // message shows the retry button.
            image = model.stickerUri(model.application, model.selectedGroup!!.id, message)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failed = true
        }
    }
    if (image != null) AsyncImage(image, "Стикер", Modifier.size(160.dp))
    else if (!failed) CircularProgressIndicator(Modifier.size(24.dp))
    else TextButton({ retry += 1 }) { Text("Retry") }
}
