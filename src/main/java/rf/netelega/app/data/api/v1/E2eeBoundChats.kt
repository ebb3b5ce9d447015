/*
 * Binds app chats of kind direct, group or secret_direct to encrypted Matrix rooms and carries out
 * chat operations in those rooms. Each operation first connects the Matrix session, then fetches
 * the chat descriptor from the server under the owner's token and validates it against that
 * session. Only then does it act on the descriptor's room id and the participants' Matrix ids.
 * prepare creates and binds a room when none exists, while every other operation needs an existing
 * room.
 */
package rf.netelega.app.data.api.v1

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import org.gallarel.rustcomponents.sdk.Session as MatrixSession

class E2eeBoundChats internal constructor(
  private val ownerId: Long,
  private val auth: Session,
  private val account: ApiV1,
  private val api: E2eeChatApi,
  private val connection: E2eeAccountConnection,
  private val messages: E2eeMessages,
) {
  /**
   * Wraps every server call: if account.me reports an id other than ownerId, check throws before
   * the block runs, so nothing is done for a different account.
   */
  private suspend fun <T> owned(block: suspend (String) -> T): T =
    auth.request { token ->
      check(account.me(token).id == ownerId) { "Аккаунт изменился" }
      block(token)
    }

  /**
   * Throws IllegalArgumentException on any breach; secret_direct must be in secret mode, exclude
   * cloud history and not target the owner.
   */
  private fun validate(descriptor: E2eeChatDescriptor, session: MatrixSession, kind: String, target: Long) {
    require(kind in setOf("direct", "group", "secret_direct") && target > 0)
    if (kind == "secret_direct") {
      require(
        descriptor.mode == "secret" && descriptor.cloud_history_included == false,
      )
      require(target != ownerId)
    }
    // Participant count must be 2 to 100, with no duplicate user ids or Matrix ids.
    require(descriptor.participants.size in 2..100)
    require(descriptor.participants.map { it.user_id }.distinct().size == descriptor.participants.size)
    require(descriptor.participants.map { it.matrix_id }.distinct().size == descriptor.participants.size)
    // The domain is the text after the first ':' of the session user id, and every participant's
    // Matrix id must sit on that same domain.
    val domain = session.userId.substringAfter(':')
    descriptor.participants.forEach {
      require(it.user_id > 0)
      require(Regex("@nt_[0-9a-f]{32}:${Regex.escape(domain)}").matches(it.matrix_id))
    }
    // single throws unless the owner appears exactly once, and that entry must be this session's
    // own Matrix user.
    val owner = descriptor.participants.single { it.user_id == ownerId }
    require(owner.matrix_id == session.userId)
    // For direct kinds the participant ids must be exactly the owner and the target.
    if (kind != "group") require(descriptor.participants.map { it.user_id }.toSet() == setOf(ownerId, target))
    require(Regex("[0-9a-f]{64}").matches(descriptor.membership_digest))
    // A room id is optional here; when present it may end in ':' plus the session's domain.
    descriptor.room_id?.let { require(Regex("![A-Za-z0-9_-]{1,200}(?:${Regex.escape(":$domain")})?").matches(it)) }
  }

  /**
   * Secret chats use separate endpoints for reading and binding.
   */
  private suspend fun getBinding(token: String, kind: String, target: Long): E2eeChatDescriptor = when (kind) {
    "secret_direct" -> api.getSecret(token, target)
    else -> api.get(token, kind, target)
  }

  private suspend fun bindBinding(token: String, kind: String, target: Long, roomId: String): E2eeChatDescriptor =
    when (kind) {
      "secret_direct" -> api.bindSecret(token, target, E2eeRoomBinding(roomId))
      else -> api.bind(token, kind, target, E2eeRoomBinding(roomId))
    }

  suspend fun prepare(kind: String, target: Long): E2eeChatDescriptor {
    val matrixSession = connection.connect()
    val descriptor = owned { token -> getBinding(token, kind, target) }.also {
      validate(it, matrixSession, kind, target)
    }
    // The room is already bound, so nothing is created.
    if (descriptor.room_id != null) return descriptor
    // Invites every participant except the owner; the flag is true for both direct kinds and false
    // for groups.
    val roomId = messages.create(
      ownerId,
      matrixSession,
      descriptor.participants.filter { it.user_id != ownerId }.map { it.matrix_id },
      kind != "group",
    )
    // Set only if resolveRoomBinding runs the second lambda, which re-reads the binding instead of
    // binding this room.
    var competingBinding = false
    val bound = resolveRoomBinding(
      { owned { token -> bindBinding(token, kind, target, roomId) } },
      {
        competingBinding = true
        owned { token -> getBinding(token, kind, target) }
      },
    )
    validate(bound, matrixSession, kind, target)
    // The bound room must carry the membership digest the new room was created for, so a
    // membership change in between aborts.
    check(bound.room_id != null && bound.membership_digest == descriptor.membership_digest) {
      "Состав диалога изменился"
    }
    // Unless the re-read path ran, the server must have bound exactly the room just created.
    check(competingBinding || bound.room_id == roomId) { "Секретный диалог не подтверждён" }
    return bound
  }

  suspend fun acceptInvitation(kind: String, target: Long) {
    val matrixSession = connection.connect()
    val descriptor = owned { token -> getBinding(token, kind, target) }
      .also { validate(it, matrixSession, kind, target) }
    // acceptInvitation, observe and the send operations all fail here until prepare has bound a
    // room.
    val roomId = requireNotNull(descriptor.room_id) { "Защищённый диалог ещё не создан" }
    messages.acceptInvitation(
      ownerId,
      matrixSession,
      roomId,
      descriptor.participants.map { it.matrix_id }.toSet(),
    )
  }

  /**
   * The flow is cold: it connects and fetches the descriptor again on each collection.
   */
  fun observe(
    kind: String,
    target: Long,
    stream: E2eeTimelineStream,
    paging: E2eeHistoryPaging,
  ): Flow<List<E2eeChatRow>> = flow {
    val matrixSession = connection.connect()
    val descriptor = owned { token -> getBinding(token, kind, target) }
      .also { validate(it, matrixSession, kind, target) }
    val roomId = requireNotNull(descriptor.room_id) { "Защищённый диалог ещё не создан" }
    emitAll(
      stream.observe(
        ownerId,
        matrixSession,
        roomId,
        descriptor.participants.map { it.matrix_id }.toSet(),
        paging,
        E2eeChatRows::copy,
      ),
    )
  }

  /**
   * Holds the sequence the media, edit, delete and read operations share: connect, fetch,
   * validate, require a room, then act. The member set it passes includes the owner.
   */
  private suspend fun <T> inBoundRoom(
    kind: String,
    target: Long,
    action: suspend (MatrixSession, String, Set<String>) -> T,
  ): T {
    val matrixSession = connection.connect()
    val descriptor = owned { token -> getBinding(token, kind, target) }
      .also { validate(it, matrixSession, kind, target) }
    val roomId = requireNotNull(descriptor.room_id) { "Защищённый диалог ещё не создан" }
    return action(matrixSession, roomId, descriptor.participants.map { it.matrix_id }.toSet())
  }

  suspend fun <T> consumeMedia(
    kind: String,
    target: Long,
    eventId: String,
    media: E2eeMedia,
    consume: suspend (File) -> T,
  ): T = inBoundRoom(kind, target) { session, roomId, members ->
    media.consume(ownerId, session, roomId, members, eventId, consume)
  }

  suspend fun sendAttachment(
    kind: String,
    target: Long,
    metadata: E2eeAttachment,
    bytes: ByteArray,
    caption: String? = null,
    replyTo: String? = null,
  ) {
    inBoundRoom(kind, target) { session, roomId, members ->
      messages.sendAttachment(ownerId, session, roomId, members, metadata, bytes, caption, replyTo)
    }
  }

  suspend fun editText(kind: String, target: Long, eventId: String, text: String) {
    inBoundRoom(kind, target) { session, roomId, members ->
      messages.editText(ownerId, session, roomId, members, eventId, text)
    }
  }

  suspend fun deleteOwnMessage(kind: String, target: Long, eventId: String) {
    inBoundRoom(kind, target) { session, roomId, members ->
      messages.deleteOwnMessage(ownerId, session, roomId, members, eventId)
    }
  }

  suspend fun markRead(kind: String, target: Long, eventId: String) {
    inBoundRoom(kind, target) { session, roomId, members ->
      messages.markRead(ownerId, session, roomId, members, eventId)
    }
  }

  /**
   * Repeats the inBoundRoom sequence inline; messages.sendText takes the text before the member
   * set.
   */
  suspend fun sendText(kind: String, target: Long, text: String, replyTo: String? = null) {
    val matrixSession = connection.connect()
    val descriptor = owned { token -> getBinding(token, kind, target) }
      .also { validate(it, matrixSession, kind, target) }
    val roomId = requireNotNull(descriptor.room_id) { "Защищённый диалог ещё не создан" }
    messages.sendText(
      ownerId,
      matrixSession,
      roomId,
      text,
      descriptor.participants.map { it.matrix_id }.toSet(),
      replyTo,
    )
  }
}
