/*
 * Renders one chat message row inside a lazy list. It picks the message by index, checks whether
 * the current user sent it, and builds a bubble whose content depends on the message's flags:
 * video note, sticker, voice, file or call. It reads state from the ApiViewModel (user,
 * firstUnreadId, members, busy) and sends taps back to it to open replies, photos and downloads. A
 * long press sets a per-message menu flag that the actions menu reads and clears through its
 * dismiss callback.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import rf.netelega.app.data.api.v1.MessageDto

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.ChatMessageItem(
    items: List<MessageDto>,
    index: Int,
    model: ApiViewModel,
    highlightedMessageId: MutableState<Long?>,
    context: Context,
) {
        val m = items[index]
        // Keyed on m.id, so if this slot later shows a different message, the menu flag starts
        // closed instead of carrying over.
        val menuOpen = remember(m.id) { mutableStateOf(false) }
        // False when model.user is null, so every message is then laid out on the left as someone
        // else's.
        val mine = model.user?.let { u -> m.from_user_id == u.id } == true
        Column {
            // The unread divider appears only above the message whose id equals firstUnreadId.
            model.firstUnreadId?.takeIf { it == m.id }?.let {
                Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Surface(shape = RoundedCornerShape(14.dp), color = Color(0xDD327C98)) {
                        Text("НЕПРОЧИТАННЫЕ", Modifier.padding(horizontal = 12.dp, vertical = 5.dp), color = Color(0xFFFFD98A), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Voice bubbles fill the row up to 320dp with 24dp corners, while other bubbles
                // shrink to their content up to 280dp with 18dp corners.
                val bubble = Modifier.widthIn(max = if (m.is_voice) 320.dp else 280.dp).then(if (m.is_voice) Modifier.fillMaxWidth() else Modifier).clip(RoundedCornerShape(if (m.is_voice) 24.dp else 18.dp)).background(
                    when {
                        m.is_video_note -> Color.Transparent
                        highlightedMessageId.value == m.id -> Color(0xFFFFEAA6)
                        mine -> Color(0xFFE6FAFC)
                        else -> Color.White
                    }
                ).combinedClickable(onLongClick = { menuOpen.value = true }, onClick = {})
                Column(bubble.padding(12.dp)) {
                    // Call receipts get no actions menu, and they also get no reactions further
                    // down.
                    if (m.call == null) MessageActionsMenu(model, m, menuOpen.value) { menuOpen.value = false }
                    m.reply?.let { reply -> ReplyQuote(reply.username, reply.text) { model.openMessageFromReply(reply) } }
                    if (m.username != null) {
                        Row(Modifier.padding(bottom = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                            val avatarUrl = model.members.firstOrNull { it.id == m.from_user_id }?.avatar_url
                            if (avatarUrl != null) {
                                AsyncImage(avatarUrl, "Аватар ${m.username}", Modifier.size(24.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                            } else {
                                Box(Modifier.size(24.dp).clip(CircleShape).background(Color(0xFFE1EEF8)), contentAlignment = Alignment.Center) {
                                    Icon(Icons.Outlined.Person, null, Modifier.size(18.dp), tint = Muted)
                                }
                            }
                            Text(m.username, Modifier.padding(start = 6.dp), color = Purple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    // For example, "clip.MP4" becomes "mp4" and is shown inline with ChatPhoto. If
                    // file_name is null, the takeIf check sees null, so no preview is drawn.
                    if (m.is_video_note) CircleMessage(model, m) else m.file_name?.substringAfterLast('.')?.lowercase().takeIf { it in setOf("jpg", "jpeg", "png", "webp", "mp4") }?.let { ChatPhoto(model, m, Modifier.fillMaxWidth().clickable { model.openPhoto(m.id) }, true) }
                    if (m.call != null) CallReceipt(m, mine) else if (m.text.isNotEmpty()) LinkedText(m.text, onDark = false)
                    // A sticker takes precedence over voice, and voice over a plain file. Video
                    // notes are skipped here because CircleMessage already drew them.
                    if (m.is_sticker) StickerMessage(model, m) else if (m.is_voice) VoiceMessage(model, m) else if (m.has_file && !m.is_video_note) {
                        // This uses the same extension list as the inline preview. With a null
                        // file_name the check is false, so the file is downloaded and saved.
                        val previewable = m.file_name?.substringAfterLast('.')?.lowercase().let { it in setOf("jpg", "jpeg", "png", "webp", "mp4") }
                        // Previewable files open through openPhoto and are handed to
                        // openReceivedFile, and other files are saved with saveReceivedFile. The
                        // button stays disabled while model.busy is true.
                        TextButton({ if (previewable) { model.openPhoto(m.id) { bytes, fileName -> openReceivedFile(context, bytes, fileName) } } else model.download(m.id) { bytes, fileName -> saveReceivedFile(context, bytes, fileName) } }, enabled = !model.busy) { Text("Скачать ${m.file_name ?: "файл"}") }
                    }
                    // Voice messages get no metadata line from this item.
                    if (!m.is_voice) MessageMetadata(m, mine, Modifier.align(Alignment.End))
                    if (m.call == null) MessageReactions(model, m)
                }
            }
        }
}
