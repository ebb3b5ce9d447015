/*
 * Wraps an SDK client to create encrypted private rooms, accept invitations, and send, edit,
 * redact, mark read and upload attachments in them. Every public method first checks its arguments
 * with require, then gets a client for the owner and session from the runtime, through withClient
 * or, for attachments, withLongOperation. Timeline work goes through encryptedTimeline, which
 * validates the room id, looks up the synced room and checks membership against expectedMembers
 * before the action runs. Native SDK objects are closed or destroyed in use or finally blocks, so
 * they are released on both success and failure.
 */
package rf.netelega.app.data.api.v1

import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.Client
import org.gallarel.rustcomponents.sdk.CreateRoomParameters
import org.gallarel.rustcomponents.sdk.EditedContent
import org.gallarel.rustcomponents.sdk.EventOrTransactionId
import org.gallarel.rustcomponents.sdk.Membership
import org.gallarel.rustcomponents.sdk.MessageType
import org.gallarel.rustcomponents.sdk.MsgLikeKind
import org.gallarel.rustcomponents.sdk.ReceiptType
import org.gallarel.rustcomponents.sdk.RoomHistoryVisibility
import org.gallarel.rustcomponents.sdk.RoomPreset
import org.gallarel.rustcomponents.sdk.RoomVisibility
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.TextMessageContent
import org.gallarel.rustcomponents.sdk.Timeline
import org.gallarel.rustcomponents.sdk.TimelineItemContent
import org.gallarel.rustcomponents.sdk.UploadParameters
import org.gallarel.rustcomponents.sdk.UploadSource
import org.gallarel.rustcomponents.sdk.messageEventContentNew

class E2eeMessages internal constructor(
    private val runtime: E2eeRuntime,
) {
    /**
     * Creates an encrypted private room inviting the peers and returns its room id.
     */
    suspend fun create(
        ownerId: Long,
        session: Session,
        peers: List<String>,
        direct: Boolean,
    ): String {
        // Peers must be non-empty and free of duplicates, so a list like two copies of the same
        // user id fails here.
        require(peers.isNotEmpty() && peers.distinct().size == peers.size)
        // A direct room must have exactly one peer.
        require(!direct || peers.size == 1)
        peers.forEach { peer ->
            require(peer.startsWith("@") && peer.substringAfter(':') == session.userId.substringAfter(':') && peer != session.userId)
        }
        // Encryption, private visibility and history visible only from joining are fixed when the
        // room is created. The invites go out in the same call.
        return runtime.withClient(ownerId, session) { client ->
            val roomId = client.createRoom(CreateRoomParameters(
                name = null,
                invite = peers,
                isEncrypted = true,
                isDirect = direct,
                visibility = RoomVisibility.Private,
                preset = RoomPreset.PRIVATE_CHAT,
                historyVisibilityOverride = RoomHistoryVisibility.Joined,
            ))
            // Guest restrictions are applied right after creation, with a session read back from
            // the client. The room id is returned only if this step does not throw.
            E2eeRoomMetadata.forbidGuests(client.session(), roomId)
            roomId
        }
    }

    suspend fun acceptInvitation(
        ownerId: Long,
        session: Session,
        roomId: String,
        expectedMembers: Set<String>,
    ) {
        // The member set must include the user and hold between 2 and 100 ids.
        require(expectedMembers.contains(session.userId) && expectedMembers.size in 2..100)
        // A room the client has not synced yet is rejected with IllegalArgumentException, not
        // waited for.
        runtime.withClient(ownerId, session) { client ->
            val room = client.getRoom(roomId)
                ?: throw IllegalArgumentException("Приглашение ещё не синхронизировано")
            room.use {
                when (room.membership()) {
                    // Before joining, the invitation must report encryption and come from a known
                    // member.
                    Membership.INVITED -> {
                        if (!room.isEncrypted()) throw IllegalStateException("Приглашение без подтверждённого шифрования")
                        val inviter = room.inviter()?.userId
                        // The inviter must be present, must not be the user, and must be in
                        // expectedMembers.
                        if (inviter == null || inviter == session.userId || !expectedMembers.contains(inviter)) {
                            throw IllegalStateException("Приглашение от неизвестного участника")
                        }
                        room.join()
                        // Membership is checked again after join, so the room must match
                        // expectedMembers from the user's side too.
                        E2eeRoomAccess.checkJoined(room, expectedMembers)
                    }
                    // An already joined room is accepted without rejoining, which makes a repeated
                    // call only a membership check.
                    Membership.JOINED -> E2eeRoomAccess.checkJoined(room, expectedMembers)
                    else -> throw IllegalStateException("Нет действующего приглашения в защищённый диалог")
                }
            }
        }
    }

    suspend fun sendText(
        ownerId: Long,
        session: Session,
        roomId: String,
        text: String,
        expectedMembers: Set<String>,
        replyTo: String? = null,
    ) {
        // Text must be non-blank and at most 32,000 characters.
        require(text.isNotBlank() && text.length <= 32_000)
        require(replyTo == null || replyTo.startsWith("$"))
        runtime.withClient(ownerId, session) { client ->
            encryptedTimeline(client, roomId, expectedMembers) { timeline ->
                val content = messageEventContentNew(MessageType.Text(TextMessageContent(text, null)))
                content.use {
                    // Replies go through sendReply when replyTo is given, otherwise through send.
                    // The returned handle is closed at once and not awaited.
                    val handle = replyTo?.let { timeline.sendReply(content, it) } ?: timeline.send(content)
                    handle.close()
                }
            }
        }
    }

    suspend fun editText(
        ownerId: Long,
        session: Session,
        roomId: String,
        expectedMembers: Set<String>,
        eventId: String,
        text: String,
    ) {
        require(text.isNotBlank() && text.length <= 32_000)
        // Event ids must start with $ and be at most 512 characters.
        require(eventId.startsWith("$") && eventId.length <= 512)
        runtime.withClient(ownerId, session) { client ->
            encryptedTimeline(client, roomId, expectedMembers) { timeline ->
                val item = timeline.getEventTimelineItemByEventId(eventId)
                try {
                    // Only the user's own messages that the timeline marks editable can be
                    // replaced.
                    if (!item.isOwn || item.sender != session.userId || !item.isEditable) {
                        throw IllegalStateException("Это сообщение нельзя редактировать")
                    }
                    // Any content that is not a message-like item of kind Message becomes null
                    // here and is rejected on the next check.
                    val content = (item.content as? TimelineItemContent.MsgLike)
                        ?.content?.kind as? MsgLikeKind.Message
                    if (content?.content?.msgType !is MessageType.Text) {
                        throw IllegalStateException("Редактирование этого типа сообщения не поддерживается")
                    }
                    val replacement = messageEventContentNew(MessageType.Text(TextMessageContent(text, null)))
                    replacement.use {
                        // The edit is addressed by event id, so a message still known only by
                        // transaction id cannot be edited this way.
                        timeline.edit(EventOrTransactionId.EventId(eventId), EditedContent.RoomMessage(it))
                    }
                } finally {
                    // The timeline item is destroyed whether or not the checks or the edit throw.
                    item.destroy()
                }
            }
        }
    }

    suspend fun deleteOwnMessage(
        ownerId: Long,
        session: Session,
        roomId: String,
        expectedMembers: Set<String>,
        eventId: String,
    ) {
        require(eventId.startsWith("$") && eventId.length <= 512)
        runtime.withClient(ownerId, session) { client ->
            encryptedTimeline(client, roomId, expectedMembers) { timeline ->
                val item = timeline.getEventTimelineItemByEventId(eventId)
                try {
                    // Only authorship is checked, not editability or message type, so any of the
                    // user's own events can be redacted.
                    if (!item.isOwn || item.sender != session.userId) {
                        throw IllegalStateException("Удаление чужого сообщения запрещено")
                    }
                    timeline.redactEvent(EventOrTransactionId.EventId(eventId), reason = null)
                } finally {
                    item.destroy()
                }
            }
        }
    }

    suspend fun markRead(
        ownerId: Long,
        session: Session,
        roomId: String,
        expectedMembers: Set<String>,
        eventId: String,
    ) {
        require(eventId.startsWith("$") && eventId.length <= 512)
        runtime.withClient(ownerId, session) { client ->
            encryptedTimeline(client, roomId, expectedMembers) { timeline ->
                val item = timeline.getEventTimelineItemByEventId(eventId)
                try {
                    // Items that exist only locally and have not come back from the server cannot
                    // receive receipts.
                    if (!item.isRemote) throw IllegalStateException("Сообщение ещё не получено от сервера")
                    // The READ receipt is sent before FULLY_READ, both for the same event.
                    timeline.sendReadReceipt(ReceiptType.READ, eventId)
                    timeline.sendReadReceipt(ReceiptType.FULLY_READ, eventId)
                } finally {
                    item.destroy()
                }
            }
        }
    }

    suspend fun sendAttachment(
        ownerId: Long,
        session: Session,
        roomId: String,
        expectedMembers: Set<String>,
        metadata: E2eeAttachment,
        bytes: ByteArray,
        caption: String? = null,
        replyTo: String? = null,
    ) {
        // The metadata is validated against the actual byte count before any network work starts.
        metadata.validate(bytes.size)
        require(caption == null || caption.length <= 32_000)
        require(replyTo == null || (replyTo.startsWith("$") && replyTo.length <= 512))
        // Отправляем копию и затираем её после завершения, успешного или нет.
        val payload = bytes.copyOf()
        // The copy is zeroed in finally even when the timeout or the upload throws. The caller's
        // array is left unchanged.
        try {
            // The whole upload is limited to 120,000 ms, two minutes. On expiry the coroutine is
            // cancelled and the finally blocks below still run.
            withTimeout(120_000) {
                runtime.withLongOperation(ownerId, session) { client ->
                    encryptedTimeline(client, roomId, expectedMembers) { timeline ->
                        val kindForSend = metadata.sdkKind(payload.size)
                        try {
                            val handle = timeline.sendAttachment(
                                UploadParameters(
                                    UploadSource.Data(payload, metadata.filename),
                                    caption,
                                    null,
                                    null,
                                    replyTo,
                                ),
                                kindForSend,
                            )
                            try {
                                // Waits for the upload to finish, so an upload error surfaces
                                // here.
                                handle.join()
                            } finally {
                                // Cancel and close sit in nested finally blocks, so close runs
                                // even if cancel throws.
                                try {
                                    handle.cancel()
                                } finally {
                                    handle.close()
                                }
                            }
                        } finally {
                            kindForSend.destroy()
                        }
                    }
                }
            }
        } finally {
            payload.fill(0)
        }
    }

    private suspend fun <T> encryptedTimeline(
        client: Client,
        roomId: String,
        expectedMembers: Set<String>,
        action: suspend (Timeline) -> T,
    ): T {
        // Room ids must start with !, followed by 1 to 200 letters, digits, underscores or dashes,
        // then an optional :host and optional :port. For example, "!abc:host.org" and
        // "!abc:host:8448" pass, and "abc:host" fails.
        require(roomId.matches(Regex("![A-Za-z0-9_-]{1,200}(:[A-Za-z0-9.-]+(:[0-9]+)?)?")))
        val room = client.getRoom(roomId)
            ?: throw IllegalArgumentException("Защищённый диалог ещё не синхронизирован")
        // The room handle is closed after the action. The membership check runs on every call, so
        // a change in members blocks later operations.
        return room.use {
            E2eeRoomAccess.checkJoined(room, expectedMembers)
            // The timeline is opened fresh for each action and closed after it, and the action's
            // result is returned.
            room.timeline().use { timeline -> action(timeline) }
        }
    }
}
