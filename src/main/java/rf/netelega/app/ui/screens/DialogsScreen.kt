/*
 * Shows the invitation-link field, any error, the dialogs and then the groups in one lazy column.
 * It also defines the lambdas that dialog and group rows use for opening, deleting, leaving,
 * accepting and declining. Dialog keys take the form "dialog <user id>" and group keys "group
 * <id>", so a user id and a group id that are equal still give distinct keys. The action helpers
 * run their network call inside model.run and then navigate to "dialogs".
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.DialogDto
import rf.netelega.app.data.api.v1.GroupDto

/** The "dialogs" screen: joining by an invitation link, the dialogs, then the groups. */
@Composable
fun DialogsScreen(model: ApiViewModel) {
    var link by rememberSaveable { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(link, { link = it }, Modifier.weight(1f), label = { Text("Ссылка-приглашение") }, singleLine = true)
                // The link is sent as typed, and the field is not cleared afterwards.
                TextButton({ model.run { model.joinGroupLink(link) } }, enabled = !model.busy && link.isNotBlank()) { Text("Вступить") }
            }
        }
        model.error?.let { item { ErrorMessageItem(it) } }
        item { Heading("Диалоги") }
        items(model.dialogs.size, DialogItemKey({ "dialog ${(it as DialogDto).user.id}" }, model.dialogs)) {
            DialogItemContent(model.dialogs, model, it)
        }
        // The empty notice is held back while busy, so it does not flash during loading.
        if (model.dialogs.isEmpty() && !model.busy) item { Text("Переписок пока нет", Modifier.padding(16.dp), color = Muted) }
        // The groups heading appears only when at least one group exists.
        if (model.groups.isNotEmpty()) item { Heading("Группы") }
        items(model.groups.size, GroupItemKey({ "group ${(it as GroupDto).id}" }, model.groups)) {
            Column { GroupItemContent(model.groups, model, it) }
        }
    }
}

@Composable
private fun Heading(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp), color = Purple, fontWeight = FontWeight.Bold)
}

@Composable
internal fun DialogLeadingContent(dialog: DialogDto) {
    val url = dialog.user.avatar_url
    // Without an avatar URL, a 40 dp circle with a person icon takes its place.
    if (url != null) {
        AsyncImage(url, "Аватар ${dialog.user.username}", Modifier.size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop)
    } else {
        Box(Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFE1EEF8)), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.Person, null, Modifier.size(26.dp), tint = Muted)
        }
    }
}

/** The time of the last message and the number of unread ones. */
@Composable
internal fun DialogTrailingContent(dialog: DialogDto) {
    Column(horizontalAlignment = Alignment.End) {
        Text(localMessageTime(dialog.created_at), color = Muted, fontSize = 12.sp)
        // The badge shows only for a positive unread count.
        if (dialog.unread > 0) Badge(containerColor = Purple, contentColor = Color.White) { Text("${dialog.unread}") }
    }
}

internal fun DialogClickAction(model: ApiViewModel, dialog: DialogDto): () -> Unit = { model.openChat(dialog.user) }

/**
 * The selected user is cleared, so the chat screen treats this as a group chat and shows no call
 * buttons.
 */
internal fun GroupClickAction(model: ApiViewModel, group: GroupDto): () -> Unit = {
    model.selectedUser = null
    model.selectedGroup = group
    model.navigate("chat")
}

internal fun DialogDeleteAction(model: ApiViewModel, dialog: DialogDto): () -> Unit = {
    model.run {
        // The delete request runs on the IO dispatcher through the session, with the path
        // "dialogs/<user id>".
        withContext(Dispatchers.IO) { model.session.request(block = DeleteRequest(model, "dialogs/${dialog.user.id}")) }
        model.navigateTo("dialogs")
    }
}

/** Leaves the group. */
internal fun GroupDeleteAction(model: ApiViewModel, group: GroupDto): () -> Unit = {
    model.run {
        // Navigation runs only after the post returns. If the post throws, the screen stays as it
        // is.
        model.post("groups/${group.id}/leave")
        model.navigateTo("dialogs")
    }
}

internal fun GroupAcceptAction(model: ApiViewModel, group: GroupDto): () -> Unit = {
    model.run {
        // Accepting a group invitation posts to "groups/<id>/accept", then returns to the list.
        model.post("groups/${group.id}/accept")
        model.navigateTo("dialogs")
    }
}

internal fun GroupDeclineAction(model: ApiViewModel, group: GroupDto): () -> Unit = {
    model.run {
        // Declining posts to "groups/<id>/decline". As with accept, the list is opened only after
        // the post succeeds.
        model.post("groups/${group.id}/decline")
        model.navigateTo("dialogs")
    }
}
