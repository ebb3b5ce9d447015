/*
 * Renders one message row of a lazy list, chosen by index from items. Tapping the row either makes
 * the message the reply target or posts a notice. The headline, text and leading metadata slots
 * come from the private helper functions below.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.MessageDto

class MessageItem(private val items: List<MessageDto>, private val model: ApiViewModel, private val context: Context, private val noticeState: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, otherwise the lookup throws.
        val dto = items[i]
        // Taps are ignored while the model reports busy. The flag is read again on each
        // recomposition.
        val enabled = !model.busy
        // The click lambda is remembered with model, dto and context as keys, so one instance is
        // reused until any of them changes.
        val onClick: () -> Unit = remember(model, dto, context) { {
            // A reply is set only while the message is still loaded; otherwise a notice is shown.
            if (model.messages.any { it.id == dto.id }) model.replyTo(dto) else noticeState.value = "Локально уничтожено"
        } }
        ListItem(
            headlineContent = MessageHeadline(dto),
            modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
            supportingContent = MessageSupportingText(dto),
            leadingContent = MessageLeading(dto, model)
        )
    }
}

/**
 * When the message has no username, the headline shows the creation time formatted by
 * localMessageTime instead.
 */
private fun MessageHeadline(dto: MessageDto): @Composable () -> Unit = { Text(dto.username ?: localMessageTime(dto.created_at)) }

private fun MessageSupportingText(dto: MessageDto): @Composable () -> Unit = { Text(dto.text) }

/**
 * The second argument is true when the sender id equals the current user's id.
 */
private fun MessageLeading(dto: MessageDto, model: ApiViewModel): @Composable () -> Unit = {
    MessageMetadata(dto, dto.from_user_id == model.user?.id)
}
