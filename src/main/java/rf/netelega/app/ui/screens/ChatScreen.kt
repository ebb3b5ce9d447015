/*
 * Shows one open chat: a header with the peer or group name, the message list with day headers, a
 * typing line, a reply preview and the composer row. Effects keyed on the chat path do the side
 * work. One scrolls to the target message and then unlocks paging. Another turns the visible range
 * into requests for older or newer pages, waiting out any retry time. A loop reports typing every
 * 3 seconds, and a lifecycle effect marks this chat as the open one. When the chat is left, the
 * typing list is cleared and a typing flag still set is withdrawn.
 */
package rf.netelega.app.ui.screens

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.notifications.OpenChat

/** The "chat" screen: the messages of the selected dialog or group and the composer. */
@Composable
fun ChatScreen(model: ApiViewModel) {
    // With neither a user nor a group selected nothing is drawn, so no effect below starts and
    // chatPath is not asked for.
    if (model.selectedUser == null && model.selectedGroup == null) return
    val context = LocalContext.current
    val path = model.chatPath()
    val state = rememberLazyListState()
    // Paging starts only once the list stands where the chat opened.
    var positioned by remember(path) { mutableStateOf(false) }
    // The first non-null wins: the highlighted message, then the first unread one, then the last
    // message. With an empty list the target is null.
    val target = model.highlightedMessageId.value ?: model.firstUnreadId ?: model.messages.lastOrNull()?.id
    // Keyed on the target, so a new highlight scrolls again. If the id is not among the messages,
    // indexOfFirst gives -1, nothing scrolls and positioned stays false, so paging keeps waiting.
    LaunchedEffect(target) {
        val index = model.messages.indexOfFirst { it.id == target }
        if (index >= 0) {
            state.scrollToItem(index)
            positioned = true
        }
    }
    // The snapshot block is read again whenever the layout, positioned or the paging flags change.
    // It yields true for an older page, false for a newer one and null for none. collectLatest
    // cancels a pending wait when a new value arrives, so scrolling off the edge during the delay
    // drops that request.
    LaunchedEffect(path) {
        snapshotFlow {
            val visible = state.layoutInfo.visibleItemsInfo
            when {
                !positioned || model.pagingMessages || visible.isEmpty() -> null
                // The older page is checked first. For example, a three-item list fully visible,
                // with both hasOlder and hasNewer true, asks for older.
                model.hasOlder && visible.first().index == 0 -> true
                model.hasNewer && visible.last().index == state.layoutInfo.totalItemsCount - 1 -> false
                else -> null
            }
        }.collectLatest { older ->
            if (older == null) return@collectLatest
            // Older requests also wait for olderRetryAt, while newer ones wait only for
            // pagingRetryAt. For example, pagingRetryAt 1000, olderRetryAt 5000 and a clock at
            // 3000 give a 2000 ms wait.
            val retryAt = maxOf(model.pagingRetryAt, if (older) model.olderRetryAt else 0L)
            // The retry times are compared with elapsedRealtime, so they must be set on that
            // clock. A time already past gives a non-positive delay, which returns at once.
            delay(retryAt - SystemClock.elapsedRealtime())
            model.pageMessages(older)
        }
    }
    // Reports own typing and reads who else types, every 3 seconds while the chat is open.
    val wasTyping = remember(path) { Ref.BooleanRef() }
    // wasTyping is a mutable box shared by updatePresence and the dispose step below. It is
    // remembered per path, so every chat starts with it false.
    LaunchedEffect(path) {
        while (true) {
            try {
                // Any failure other than cancellation is swallowed, so one failed presence call
                // does not end the loop.
                model.updatePresence(model.typing(), wasTyping, path)
            } catch (e: CancellationException) {
                // Coroutine cancellation is this exception type on the JVM. Rethrowing it lets
                // leaving the chat stop the loop instead of it spinning on.
                throw e
            } catch (_: Exception) {
            }
            delay(3000)
        }
    }
    // This runs when the path changes or the screen leaves. stopTyping is launched in
    // viewModelScope because this composition's scope is going away, and its failure is ignored.
    DisposableEffect(path) {
        onDispose {
            model.typingUsers = emptyList()
            if (wasTyping.element) model.viewModelScope.launch { runCatching { model.stopTyping(path) } }
        }
    }
    // While the chat is on screen, its pushes post no notification.
    LifecycleStartEffect(path, model.user?.id) {
        // The kind comes from the path prefix and the id from the part after the first slash. For
        // example, path "groups/5" gives kind "group" and id "5".
        val tag = OpenChat.tag("${model.user?.id}", if (path.startsWith("groups")) "group" else "direct", path.substringAfter('/'))
        OpenChat.current = tag
        // The tag is cleared only while it is still this chat's, so a tag set meanwhile by another
        // chat stays.
        onStopOrDispose { if (OpenChat.current == tag) OpenChat.current = null }
    }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                model.selectedGroup?.name ?: model.selectedUser?.username.orEmpty(),
                Modifier.weight(1f).clickable { model.openChatInfo() }.padding(horizontal = 16.dp, vertical = 8.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
            // Call buttons appear only in a direct chat, never in a group.
            model.selectedUser?.takeIf { model.selectedGroup == null }?.let { StartCallButtons(model.calls, it) }
            SecretChatButton(model)
        }
        if (model.pagingMessages) LinearProgressIndicator(Modifier.fillMaxWidth())
        model.error?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error) }
        // The list is read once, so the key lambda and the item bodies index the same snapshot.
        val items = model.messages
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().webChatBackground(model.dialogPrefs.theme),
            state,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Rows are keyed by message id, so they keep their state when a page is inserted
            // before them.
            items(items.size, key = { items[it].id }) { index ->
                Column(Modifier.padding(horizontal = 8.dp)) {
                    // A date header stands above the first message of each day.
                    val day = localMessageDate(items[index].created_at)
                    // Neighbours are compared by their formatted day. For example, messages at
                    // 23:50 and 00:10 local time get a header between them.
                    if (index == 0 || day != localMessageDate(items[index - 1].created_at)) {
                        Text(day, Modifier.fillMaxWidth().padding(4.dp), color = Muted, fontSize = 12.sp, textAlign = TextAlign.Center)
                    }
                    ChatMessageItem(items, index, model, model.highlightedMessageId, context)
                }
            }
        }
        if (model.typingUsers.isNotEmpty()) {
            // Names are joined with ", ", which is the joinToString default.
            Text("${model.typingUsers.joinToString { it.username }} печатает…", Modifier.padding(horizontal = 16.dp), color = Muted, fontSize = 12.sp)
        }
        model.replyingTo?.let { message ->
            Row(Modifier.fillMaxWidth().padding(start = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // In the composer the quote does nothing on a tap; only the close button cancels
                // the reply.
                Box(Modifier.weight(1f)) { ReplyQuote(senderName(model, message), message.text) { } }
                IconButton({ model.replyingTo = null }) { Icon(Icons.Filled.Close, "Отменить ответ") }
            }
        }
        // One circle capture is shared by the media bar and the voice controls, so both see the
        // same recording.
        val circle = rememberCircleCapture()
        ChatMediaBar(model, circle)
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            ChatAttachButton(model)
            OutlinedTextField(model.draft, model::draftChanged, Modifier.weight(1f), label = { Text("Сообщение") }, maxLines = 5)
            // Sending is off while busy or while the draft is blank. The draft goes out untrimmed.
            TextButton(
                { model.run { model.sendMessage(model.draft, false, null) {} } },
                enabled = !model.busy && model.draft.isNotBlank(),
            ) { Text("Отправить") }
            VoiceControls(model, circle)
        }
    }
}

/**
 * The sender is the message's own username, if set. Otherwise it is the signed-in user's name for
 * own messages and the selected peer's name for the rest.
 */
private fun senderName(model: ApiViewModel, message: MessageDto): String = message.username
    ?: if (message.from_user_id == model.user?.id) model.user?.username.orEmpty() else model.selectedUser?.username.orEmpty()

/** The quoted message above a reply; a tap goes to it. */
@Composable
fun ReplyQuote(username: String, text: String, onClick: () -> Unit) {
    // A minimum intrinsic height lets the 3 dp bar stretch to the height of the text column.
    Row(
        Modifier
            .padding(bottom = 6.dp)
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(6.dp))
            .background(Color(0x14000000))
            .clickable(onClick = onClick),
    ) {
        Box(Modifier.width(3.dp).fillMaxHeight().background(Purple))
        Column(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            Text(username, color = Purple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(text, color = Muted, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Message text whose web and invitation links open on a tap. */
@Composable
fun LinkedText(text: String, onDark: Boolean) {
    // Links are lighter on dark bubbles and darker on light ones.
    val linkStyle = TextLinkStyles(SpanStyle(color = if (onDark) Color(0xFFBFD7FF) else Color(0xFF2A6FD6), textDecoration = TextDecoration.Underline))
    val annotated = buildAnnotatedString {
        var at = 0
        for (match in Regex("(https?|netelega)://\\S+").findAll(text)) {
            append(text.substring(at, match.range.first))
            withLink(LinkAnnotation.Url(match.value, linkStyle)) { append(match.value) }
            // range.last is inclusive, hence the +1 to start just after the match.
            at = match.range.last + 1
        }
        // This adds the tail after the last match, or the whole text when nothing matched.
        append(text.substring(at))
    }
    Text(annotated, color = if (onDark) Color.White else Ink)
}

/** The reactions under a message; a tap on one adds or takes back one's own. */
@Composable
fun MessageReactions(model: ApiViewModel, message: MessageDto) {
    // Null reactions count as none, and then nothing is drawn.
    val reactions = message.reactions.orEmpty()
    if (reactions.isEmpty()) return
    Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (reaction in reactions) {
            Surface(
                { model.react(message, reaction.emoji) },
                enabled = !model.busy,
                shape = RoundedCornerShape(12.dp),
                color = if (reaction.mine) Color(0xFFD9CCFF) else Color(0xFFF0F0F3),
            ) {
                Text("${reaction.emoji} ${reaction.count}", Modifier.padding(horizontal = 8.dp, vertical = 2.dp), fontSize = 13.sp)
            }
        }
    }
}

/** All the reactions to choose from. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChatEmojiPicker(onDismiss: () -> Unit, onPick: (String) -> Unit) {
    // The dialog has no confirm action. Picking an emoji only calls onPick, so closing the dialog
    // is left to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onDismiss) { Text("Отмена") } },
        text = {
            FlowRow {
                for (emoji in CHAT_EMOJI) {
                    TextButton({ onPick(emoji) }) { Text(emoji, fontSize = 24.sp) }
                }
            }
        },
    )
}

/**
 * The picker shows these 24 emoji in this order.
 */
private val CHAT_EMOJI = listOf(
    "👍", "👎", "❤️", "🔥", "😂", "😊", "😍", "😲", "😭", "😡", "🤔", "👏",
    "🙏", "🎉", "💯", "👌", "😎", "🤝", "😢", "🥳", "😴", "🤯", "👀", "✅",
)
