/*
 * Binds a fixed chat target, caption text and reply reference into a suspend callback that
 * forwards each attachment and its bytes to chats.sendAttachment.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.E2eeAttachment
import rf.netelega.app.data.api.v1.E2eeBoundChats

internal class E2eeAttachmentSender(
    private val chats: E2eeBoundChats,
    private val kind: String,
    private val target: Long,
    private val text: String,
    private val repliedTo: String?,
) : suspend (E2eeAttachment, ByteArray) -> Unit {
        override suspend fun invoke(attachment: E2eeAttachment, bytes: ByteArray) {
            // Blank text goes out as a null caption, not as whitespace.
            chats.sendAttachment(kind, target, attachment, bytes, text.ifBlank { null }, repliedTo)
        }
    }
