/*
 * Building blocks for the dialog info screen. The header has the peer's avatar, presence, call and
 * menu buttons. The card switches between sections and holds the in-dialog search field. There are
 * media tabs, and the parts of each shared-message row: headline, time, icon and click handlers.
 * Section keys are plain strings passed back through onSection, and the key that matches the
 * current section is drawn in the blue Selected colour. The click helpers return lambdas, so
 * callers can remember one per message.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rf.netelega.app.R
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.UserDto

// The parts of the dialog info screen (DialogInfoScreen.kt).

internal val MutedText = Muted
/**
 * The colour of the chosen tab or section and of the row icons.
 */
private val Selected = Color(0xFF438FD0)

/** What "copy details" puts on the clipboard. */
fun buildDialogDetailsText(user: UserDto, count: Int): String = buildString {
    // For user "ann", a blank bio and count 12, this gives "@ann", a line break, then "Сообщений в
    // диалоге: 12". The last line has no trailing newline.
    appendLine("@${user.username}")
    if (user.bio.isNotBlank()) appendLine(user.bio)
    append("Сообщений в диалоге: $count")
}

@Composable
fun ThemeLabel(text: String) {
    Text(text)
}

/** The peer, the call button, the toggle of the search and sections card, and the copy menu. */
@Composable
fun DialogUserHeader(
    user: UserDto,
    model: ApiViewModel,
    onCall: () -> Unit,
    onToggleMenu: () -> Unit,
    onShowDetails: () -> Unit,
    copyDetails: () -> Unit,
) {
    // Open state of the overflow menu. Each item closes it after acting.
    val more = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Tapping the 88 dp avatar shows the peer's details.
        Box(Modifier.clickable(onClick = onShowDetails)) { Avatar(user, 88, true) }
        Text(user.username, Modifier.padding(top = 8.dp), color = Ink, fontWeight = FontWeight.Bold, fontSize = 20.sp)
        PresenceLabel(user)
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onCall, enabled = !model.busy) { Text("Позвонить") }
            TextButton(onToggleMenu) { Text("Ещё") }
            Box {
                IconButton({ more.value = true }) { Icon(Icons.Outlined.MoreVert, "Меню") }
                DropdownMenu(more.value, { more.value = false }) {
                    DropdownMenuItem(text = { Text("Скопировать данные") }, onClick = { copyDetails(); more.value = false })
                    // The clipboard, the user and the menu's open state go to the copy-username
                    // item, so it can copy and then close the menu.
                    with(CopyUsernameMenuItem(LocalClipboardManager.current, user, more)) { Content() }
                }
            }
        }
    }
}

/** The search and the further sections, shown under the header while its toggle is on. */
@Composable
fun DialogDetailsCard(
    title: String,
    section: String,
    query: String,
    onQueryChange: (String) -> Unit,
    onSearchButton: () -> Unit,
    onSection: (String) -> Unit,
    onInfo: () -> Unit,
    onPinned: () -> Unit,
    onLock: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(title, color = Ink, fontWeight = FontWeight.Bold)
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                // Search and transfer change the section through onSection. Info and pinned have
                // their own callbacks but still light up when the section key matches.
                TextButton({ onSection("search") }) { Text("Поиск", color = if (section == "search") Selected else MutedText) }
                TextButton({ onSection("transfer") }) { Text("Переносы", color = if (section == "transfer") Selected else MutedText) }
                TextButton(onInfo) { Text("Сведения", color = if (section == "info") Selected else MutedText) }
                TextButton(onPinned) { Text("Закреплённые", color = if (section == "pinned") Selected else MutedText) }
                // The safe entry never lights up, since no section key is compared for it.
                TextButton(onLock) { Text("Сейф", color = MutedText) }
            }
            // The search field shows only in the search section.
            if (section == "search") {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(query, onQueryChange, Modifier.weight(1f), label = { Text("Поиск в диалоге") }, singleLine = true)
                    IconButton(onSearchButton) { Icon(Icons.Outlined.Search, "Найти") }
                }
            }
        }
    }
}

/** The tabs of shared media; the chosen one is blue. */
@Composable
fun DialogTabs(section: String, onSection: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
        // Each key goes to onSection, and the tab whose key equals section is coloured.
        for ((key, label) in listOf("photo" to "Фото", "video" to "Видео", "file" to "Файлы", "link" to "Ссылки", "voice" to "Голосовые")) {
            TextButton({ onSection(key) }) { Text(label, color = if (section == key) Selected else MutedText) }
        }
    }
}

@Composable
fun DialogLoadMore(onClick: () -> Unit) {
    TextButton(onClick, Modifier.fillMaxWidth()) { Text(stringResource(R.string.load_more)) }
}

@Composable
fun DialogInfoScreenHeadline(dto: MessageDto) {
    // The file name is shown when there is one, otherwise the message text.
    Text(dto.file_name ?: dto.text, maxLines = 2)
}

@Composable
fun DialogInfoScreenSupporting(dto: MessageDto) {
    Text(localMessageTime(dto.created_at, true), color = MutedText, fontSize = 12.sp)
}

@Composable
fun DialogInfoScreenLeading(dto: MessageDto) {
    // The order decides the icon. A voice message shows the mic even if it has a file, and text
    // containing "://" shows the link icon.
    val icon = when {
        dto.is_voice -> Icons.Outlined.Mic
        dto.has_file -> Icons.Outlined.AttachFile
        "://" in dto.text -> Icons.Outlined.Link
        else -> Icons.Outlined.ChatBubbleOutline
    }
    // A null description marks the icon as decorative for accessibility.
    Icon(icon, null, tint = Selected)
}

/** A shared file opens in the app that shows its kind. */
fun DialogInfoScreenFileClick(model: ApiViewModel, dto: MessageDto, context: Context): () -> Unit = {
    model.download(dto.id) { bytes, name -> openReceivedFile(context, bytes, name) }
}

/**
 * The photo is opened by its message id.
 */
fun DialogInfoScreenPhotoClick(model: ApiViewModel, dto: MessageDto): () -> Unit = {
    model.openPhoto(dto.id)
}
