package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.MessageDto

class MessageItem(private val items: List<MessageDto>, private val model: ApiViewModel, private val context: Context, private val noticeState: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val dto = items[i]
        // Clicks are disabled while the model is busy.
        val enabled = !model.busy
        // Keyed on model, dto and context, so the handler is rebuilt when the row shows another
        // message.
        val onClick: () -> Unit = remember(model, dto, context) { {
            // System rows act only when the active chat is a group, and a null user id does
            // nothing. Text containing "удалил" restores the user; anything else kicks them.
            when (dto.state) {
                "system" -> if (model.chatKind(model.activeChatId) == "group") model.adminUserId(dto.chat_id, dto.sender_user_id)
                    ?.let { uid -> if (dto.text.contains("удалил")) model.restoreUser(dto.chat_id, uid) else model.kickUser(dto.chat_id, uid) }
                "system_invite" -> if (model.chatKind(model.activeChatId) == "group") model.adminUserIdInvited(dto.chat_id, dto.text)
                    ?.let { uid -> if (dto.text.contains("удалил")) model.restoreUser(dto.chat_id, uid) else model.kickUser(dto.chat_id, uid) }
                "system_del" -> {}
                "waiting_groupchat" -> {}
                else -> {
                    // A reply is set only while the message is still cached locally; otherwise a
                    // notice is shown.
                    if (model.cache(dto.id) != null) model.setReplyTo(dto) else noticeState.value = "Локально уничтожено"
                }
            }
        } }
        ListItem(
            headlineContent = MessageHeadline(dto),
            modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
            supportingContent = MessageSupportingText(dto),
            leadingContent = MessageTrailing(dto, model)
        )
    }
}
