/*
 * People-related screens driven by ApiViewModel: the own profile with its editor, another user's
 * profile, the user list, bookmarks and notifications, plus shared avatar and follow-row helpers.
 * Each screen reads lists and flags from the model and sends actions back through model methods.
 * Most screens list model.error as an item, and the empty-list messages appear only while
 * model.busy is false, so they do not show during a load. The notification list builds its keys
 * and content types per index through helper objects.
 */
package rf.netelega.app.ui.screens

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import rf.netelega.app.data.api.v1.ActivityDto
import rf.netelega.app.data.api.v1.UserDto

/** The signed-in user's profile ("profile") with the profile editor and their posts. */
@Composable
internal fun ProfileScreen(model: ApiViewModel) {
    // Draws nothing while no user is signed in.
    val me = model.user ?: return
    // Saved, so an open editor stays open across configuration changes.
    var editing by rememberSaveable { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize()) {
        item { ProfileContent(me, model, own = true) }
        item {
            // The editor's onDone closes it by resetting editing.
            if (editing) EditProfile(model, me) { editing = false }
            else TextButton(onClick = { editing = true }, Modifier.padding(horizontal = 8.dp)) { Text("Редактировать профиль") }
        }
        model.error?.let { item { ErrorMessageItem(it) } }
        // Reads the same model.profilePosts as PersonScreen; whose posts it holds depends on the
        // model.
        items(model.profilePosts, key = { it.id }) { PostRow(it, model) }
    }
}

@Composable
private fun EditProfile(model: ApiViewModel, me: UserDto, onDone: () -> Unit) {
    // Seeded from me.bio only on first composition; later changes to me do not reset the field.
    var bio by rememberSaveable { mutableStateOf(me.bio) }
    // Plain remember, so a picked avatar is lost on recreation while the saved bio survives.
    var avatar by remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick returns null and keeps the previous choice.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) avatar = it }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        OutlinedTextField(bio, { bio = it }, Modifier.fillMaxWidth(), label = { Text("О себе") }, maxLines = 4)
        TextButton(onClick = { pick.launch("image/*") }) { Text(if (avatar == null) "Выбрать аватарку" else "Аватарка выбрана") }
        Row {
            // onDone runs right after editProfile is called, so the editor closes without waiting
            // for the outcome; the button is disabled while the model is busy.
            Button(onClick = { model.editProfile(bio, avatar); onDone() }, enabled = !model.busy) { Text("Сохранить") }
            TextButton(onClick = onDone) { Text("Отмена") }
        }
    }
}

/** Another user's profile ("person"): model.selectedUser, kept fresh by the presence sync. */
@Composable
internal fun PersonScreen(model: ApiViewModel) {
    // Draws nothing until a user is selected.
    val person = model.selectedUser ?: return
    LazyColumn(Modifier.fillMaxSize()) {
        item { ProfileContent(person, model, own = false) }
        model.error?.let { item { ErrorMessageItem(it) } }
        items(model.profilePosts, key = { it.id }) { PostRow(it, model) }
    }
}

/** The round avatar, or the first letter of the name while there is none. */
@Composable
internal fun Avatar(person: UserDto, sizeDp: Int, large: Boolean) {
    // The initial letter is drawn first and the image is laid over it, so the letter shows while
    // there is no avatar_url. An empty username gives an empty letter.
    Box(Modifier.size(sizeDp.dp).clip(CircleShape).background(Purple), contentAlignment = Alignment.Center) {
        Text(person.username.take(1).uppercase(), color = Color.White, fontSize = if (large) 32.sp else 16.sp, fontWeight = FontWeight.Bold)
        person.avatar_url?.let { AsyncImage(it, "Аватарка", Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
    }
}

/** The people list ("search"); a row opens that user's profile. */
@Composable
internal fun UsersScreen(model: ApiViewModel) {
    LazyColumn(Modifier.fillMaxSize()) {
        model.error?.let { item { ErrorMessageItem(it) } }
        // The "Пока никого нет" text shows only when not busy and the list is empty, so it does
        // not flash while users load.
        if (!model.busy && model.users.isEmpty()) item { Text("Пока никого нет", Modifier.padding(16.dp), color = Muted) }
        items(model.users, key = { it.id }) { person ->
            ListItem(
                headlineContent = { Text(person.username, color = Ink, fontWeight = FontWeight.Bold) },
                modifier = Modifier.clickable { model.openUser(person) },
                supportingContent = { if (person.bio.isNotBlank()) Text(person.bio, color = Muted) },
                leadingContent = { Avatar(person, 40, false) },
            )
        }
    }
}

/** The saved posts ("bookmarks"). */
@Composable
internal fun BookmarksScreen(model: ApiViewModel) {
    LazyColumn(Modifier.fillMaxSize()) {
        model.error?.let { item { ErrorMessageItem(it) } }
        if (!model.busy && model.bookmarkedPosts.isEmpty()) item { Text("Закладок пока нет", Modifier.padding(16.dp), color = Muted) }
        items(model.bookmarkedPosts, key = { it.id }) { PostRow(it, model) }
    }
}

/** One person of ConnectionsDialog with a follow toggle; none for the viewer. */
@Composable
internal fun UserRow(username: String, displayName: String, connectionState: String, onToggle: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(displayName, color = Ink, fontWeight = FontWeight.Bold)
            Text("@$username", color = Muted, fontSize = 12.sp)
        }
        // "self" hides the button and "following" offers to unfollow; any other state offers to
        // follow.
        if (connectionState != "self") TextButton(onClick = onToggle) { Text(if (connectionState == "following") "Отписаться" else "Подписаться") }
    }
}

/** The notifications ("activity"); those unread before this visit show as new until the next one. */
@Composable
internal fun ActivityScreen(model: ApiViewModel) {
    val list = model.activity
    LazyColumn(Modifier.fillMaxSize()) {
        model.error?.let { item { ErrorMessageItem(it) } }
        if (!model.busy && list.isEmpty()) item { Text("Уведомлений пока нет", Modifier.padding(16.dp), color = Muted) }
        // Uses the count-based items overload: keys come from each notification's id and content
        // types from ActivityDefaultContentType, both looked up in list by index.
        items(list.size, ActivityKeyAt({ it.id }, list), ActivityContentTypeAt(ActivityDefaultContentType, list)) { index ->
            with(ActivityListItem(list, model)) { invoke(index) }
        }
    }
}

/** Opens what a notification is about: its post, which the own profile lists, or the user who acted. */
internal class ActivityOpenAction(private val model: ApiViewModel, private val item: ActivityDto) : () -> Unit {
    override fun invoke() {
        // A notification with a post_id opens the own profile; otherwise a minimal UserDto is
        // built from from_user_id and username, with no avatar and an empty bio, and opened.
        if (item.post_id != null) model.navigate("profile")
        else model.openUser(UserDto(item.from_user_id, item.username, null, "", 0, 0, 0))
    }
}

@Composable
internal fun ActivityHeadline(item: ActivityDto) {
    // Only is_read equal to 0 counts as unread and makes the name bold.
    Text(item.username, color = Ink, fontWeight = if (item.is_read == 0) FontWeight.Bold else FontWeight.Normal)
}

@Composable
internal fun ActivitySupporting(item: ActivityDto) {
    // "follow" gets the follow text, and every other type is shown as being about the user's post;
    // unread items get " · новое" appended.
    val text = if (item.type == "follow") "подписался(-ась) на вас" else "ваша публикация"
    Text(if (item.is_read == 0) "$text · новое" else text, color = Muted)
}
