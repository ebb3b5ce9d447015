package rf.netelega.app.ui.screens

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.MemberDto
import rf.netelega.app.data.api.v1.MessageDto
import rf.netelega.app.data.api.v1.ReactionDto
import rf.netelega.app.data.api.v1.ReplyDto
import rf.netelega.app.data.api.v1.retryRead

/** The open chat's path: the selected group's, else the dialog with the selected user. */
fun ApiViewModel.chatPath(): String = selectedGroup?.let { "groups/${it.id}" } ?: "dialogs/${selectedUser!!.id}"

/** The form with the id of the message being answered, if any. */
fun ApiViewModel.replyBody(form: Map<String, String>): MutableMap<String, String> =
    form.toMutableMap().apply { replyingTo?.let { put("reply_to_id", it.id.toString()) } }

fun ApiViewModel.replyTo(message: MessageDto) {
    replyingTo = message
}

/** Keeps the composer's text; typing counts as active for a few seconds after each change. */
fun ApiViewModel.draftChanged(text: String) {
    draft = text
    typedAt = if (text.isEmpty()) 0L else SystemClock.elapsedRealtime()
}

fun ApiViewModel.typing(): Boolean = typedAt != 0L && SystemClock.elapsedRealtime() - typedAt < 5000L

/** Opens the chat at its first unread message, or at the latest page when all is read. */
suspend fun ApiViewModel.loadMessages() {
    val path = chatPath()
    // A dialog wears its own theme, read with the dialog's details; a group the default one.
    dialogPrefs = if (selectedGroup != null) DialogPrefs("default")
    else Gson().fromJson<DialogInfo>(retryRead(readRequest(path)), OpenChatDialogInfoToken().type).prefs
    members = selectedGroup?.let { get<List<MemberDto>>("groups/${it.id}/members") } ?: emptyList()
    val state = Gson().fromJson<ApiViewModel.ReadState>(retryRead(readRequest("$path/read-state")), LoadMessagesReadStateType().type)
    val unread = state.first_unread_id ?: return loadLatestMessages()
    val older = Gson().fromJson<List<MessageDto>>(retryRead(readRequest("$path/messages?before=$unread")), LoadMessagesListType().type)
    val newer = Gson().fromJson<List<MessageDto>>(retryRead(readRequest("$path/messages?start_at=$unread")), LoadMessagesTailListType().type)
    messages = (older + newer).sortedWith(LoadMessagesByIdComparator())
    hasOlder = older.size == 50
    hasNewer = newer.size == 50
    firstUnreadId = unread
    highlightedMessageId.value = null
}

suspend fun ApiViewModel.loadLatestMessages() {
    val page = Gson().fromJson<List<MessageDto>>(retryRead(readRequest("${chatPath()}/messages")), LoadLatestMessagesType().type)
    messages = page
    hasOlder = page.size == 50
    hasNewer = false
    firstUnreadId = null
    highlightedMessageId.value = null
}

/** Starts loading the page before the first or after the last loaded message. */
fun ApiViewModel.pageMessages(older: Boolean) {
    val boundary = (if (older) messages.firstOrNull() else messages.lastOrNull())?.id ?: return
    pagingMessages = true
    loadingOlder = older
    viewModelScope.launch { PageMessagesLoad(older, boundary, this@pageMessages, chatPath(), actionVersion).load() }
}

/** Shows the answered message, loading the pages around it when it is not loaded. */
fun ApiViewModel.openMessageFromReply(reply: ReplyDto) {
    if (!reply.available) return
    run {
        if (messages.none { it.id == reply.id }) {
            val path = chatPath()
            val older = Gson().fromJson<List<MessageDto>>(retryRead(readRequest("$path/messages?before=${reply.id}")), PageMessagesToken().type)
            val newer = Gson().fromJson<List<MessageDto>>(retryRead(readRequest("$path/messages?start_at=${reply.id}")), PageMessagesToken().type)
            messages = (older + newer).sortedWith(PageMessagesIdComparator())
            hasOlder = older.size == 50
            hasNewer = newer.size == 50
        }
        highlightedMessageId.value = reply.id
    }
}

fun ApiViewModel.react(message: MessageDto, emoji: String) = run {
    val reply = post("${chatPath()}/messages/${message.id}/reactions", mapOf("emoji" to emoji))
    val reactions = Gson().fromJson<List<ReactionDto>>(reply, ReactionListTypeToken().type)
    messages = messages.map { if (it.id == message.id) it.copy(reactions = reactions) else it }
}

fun ApiViewModel.deleteMessage(message: MessageDto, forAll: Boolean) = run {
    val path = "${chatPath()}/messages/${message.id}?for_all=$forAll"
    withContext(Dispatchers.IO) { session.request(block = DeleteRequest(this@deleteMessage, path)) }
    messages = messages.filter { it.id != message.id }
}

fun ApiViewModel.editMessage(message: MessageDto, text: String, onDone: () -> Unit) = run {
    put("${chatPath()}/messages/${message.id}", mapOf("text" to text))
    messages = messages.map { if (it.id == message.id) it.copy(text = text) else it }
    onDone()
}
