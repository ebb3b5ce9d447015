/*
 * Turns one Rust-SDK timeline item into a pure-value E2eeChatRow. Virtual items such as date
 * dividers, read markers and the timeline start become marker rows that carry only a key, plus a
 * timestamp for dates. Event items are classified by their content and message type, then given a
 * trust verdict, a send state and their copied text, mime type and reply facts. The event handle
 * is released in a finally block once every value has been read.
 */
package rf.netelega.app.data.api.v1

import org.gallarel.rustcomponents.sdk.EventOrTransactionId
import org.gallarel.rustcomponents.sdk.EventSendState
import org.gallarel.rustcomponents.sdk.MessageType
import org.gallarel.rustcomponents.sdk.MsgLikeKind
import org.gallarel.rustcomponents.sdk.ShieldState
import org.gallarel.rustcomponents.sdk.TimelineItem
import org.gallarel.rustcomponents.sdk.TimelineItemContent
import org.gallarel.rustcomponents.sdk.VirtualTimelineItem

/**
 * Single home of the render-facts copy out of a Rust-SDK timeline
 * item into a pure-value [E2eeChatRow].
 */
internal object E2eeChatRows {
    /** Pure-value copy; the event item is destroyed once its facts are read. */
    fun copy(item: TimelineItem): E2eeChatRow {
        // The unique id is read before branching, so virtual and event rows alike carry it as
        // their key.
        val uniqueKey = item.uniqueId().id
        // A null result means the item is virtual, so it is handled by the marker branch below.
        val event = item.asEvent()
        if (event == null) {
            val virtual = item.asVirtual()
            // Date dividers are matched by type so their ts can be kept, while ReadMarker and
            // TimelineStart are matched by equality. Any other virtual item becomes UNSUPPORTED.
            return when {
                virtual is VirtualTimelineItem.DateDivider -> E2eeChatRow(
                    key = uniqueKey,
                    kind = E2eeChatRow.Kind.DATE,
                    timestamp = virtual.ts,
                )

                virtual == VirtualTimelineItem.ReadMarker -> E2eeChatRow(
                    key = uniqueKey,
                    kind = E2eeChatRow.Kind.READ_MARKER,
                )

                virtual == VirtualTimelineItem.TimelineStart -> E2eeChatRow(
                    key = uniqueKey,
                    kind = E2eeChatRow.Kind.START,
                )

                else -> E2eeChatRow(
                    key = uniqueKey,
                    kind = E2eeChatRow.Kind.UNSUPPORTED,
                )
            }
        }

        try {
            val content = (event.content as? TimelineItemContent.MsgLike)?.content
            val message = (content?.kind as? MsgLikeKind.Message)?.content
            // Decryption failure and redaction are checked before the message type. Non-MsgLike
            // content leaves both content and message null and so falls to UNSUPPORTED, as does
            // any unlisted message type. A sticker has no message, so it becomes ATTACHMENT with a
            // null mime and no text.
            val kind = when {
                content?.kind is MsgLikeKind.UnableToDecrypt -> E2eeChatRow.Kind.UNDECRYPTABLE
                content?.kind is MsgLikeKind.Redacted -> E2eeChatRow.Kind.DELETED
                message?.msgType is MessageType.Text -> E2eeChatRow.Kind.TEXT
                message?.msgType is MessageType.Image -> E2eeChatRow.Kind.PHOTO
                message?.msgType is MessageType.Video -> E2eeChatRow.Kind.VIDEO
                message?.msgType is MessageType.Audio ||
                    message?.msgType is MessageType.File ||
                    content?.kind is MsgLikeKind.Sticker -> E2eeChatRow.Kind.ATTACHMENT
                else -> E2eeChatRow.Kind.UNSUPPORTED
            }
            // Local echoes get UNKNOWN without a shield query, and every shield state other than
            // None counts as WARNING.
            val trust = if (!event.isRemote) {
                E2eeChatRow.Trust.UNKNOWN
            } else if (event.lazyProvider.getShields(true) == ShieldState.None) {
                E2eeChatRow.Trust.NO_WARNING
            } else {
                E2eeChatRow.Trust.WARNING
            }

            // The eventId stays null while only a transaction id exists. videoNote needs a body
            // that starts with the prefix followed by a dot or underscore, so "circle_note_1.mp4"
            // matches and "a circle_note.mp4" does not.
            return E2eeChatRow(
                key = uniqueKey,
                kind = kind,
                eventId = (event.eventOrTransactionId as? EventOrTransactionId.EventId)?.eventId,
                sender = event.sender,
                own = event.isOwn,
                timestamp = event.timestamp,
                text = if (kind == E2eeChatRow.Kind.TEXT) message?.body else null,
                replyTo = content?.inReplyTo?.eventId(),
                edited = message?.isEdited == true,
                editable = event.isOwn && event.isEditable && kind == E2eeChatRow.Kind.TEXT,
                // Circle notes are sent as an ordinary video message
                // whose body carries this prefix.
                videoNote = message?.msgType is MessageType.Video &&
                    Regex("^circle_note[._]").containsMatchIn(message.body),
                mime = when (val type = message?.msgType) {
                    is MessageType.Image -> type.content.info?.mimetype
                    is MessageType.Video -> type.content.info?.mimetype
                    is MessageType.Audio -> type.content.info?.mimetype
                    is MessageType.File -> type.content.info?.mimetype
                    else -> null
                },
                sendState = when (event.localSendState) {
                    is EventSendState.NotSentYet -> E2eeChatRow.SendState.PENDING
                    is EventSendState.SendingFailed -> E2eeChatRow.SendState.FAILED
                    is EventSendState.Sent -> E2eeChatRow.SendState.SENT
                    // With no local send state, an own remote event counts as SENT and every other
                    // event as RECEIVED.
                    null -> if (event.isOwn && event.isRemote) {
                        E2eeChatRow.SendState.SENT
                    } else {
                        E2eeChatRow.SendState.RECEIVED
                    }
                },
                trust = trust,
            )
        } finally {
            // The finally block runs even if a getter throws. The returned row holds only copied
            // values, so it does not keep the destroyed event.
            event.destroy()
        }
    }
}
