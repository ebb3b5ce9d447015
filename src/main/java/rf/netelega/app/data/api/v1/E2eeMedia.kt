/*
 * Downloads one encrypted attachment of a room message into a private cache subdirectory and hands
 * the file to a callback. consume runs inside runtime.withLongOperation, checks membership through
 * E2eeRoomAccess, finds the event in the room timeline, and reads the media source and declared
 * size from the message type. It downloads only when E2eeMediaSourcePolicy accepts the source as
 * encrypted. The callback runs only if the file lies directly in the directory and its length
 * matches the declared size.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import java.io.File
import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.MediaFileHandle
import org.gallarel.rustcomponents.sdk.MessageType
import org.gallarel.rustcomponents.sdk.MsgLikeKind
import org.gallarel.rustcomponents.sdk.Session
import org.gallarel.rustcomponents.sdk.Timeline
import org.gallarel.rustcomponents.sdk.TimelineItemContent

/**
 * Gives a callback access to one downloaded encrypted attachment. The SDK
 * file handle is closed and the SDK room objects are destroyed before the
 * operation returns.
 */
class E2eeMedia internal constructor(
    context: Context,
    private val runtime: E2eeRuntime,
) {
    /**
     * E2eeMediaCleanup deletes the same "e2ee-media" subtree under the cache directory.
     */
    internal val directory = File(context.applicationContext.cacheDir, "e2ee-media")

    suspend fun <T> consume(
        ownerId: Long,
        session: Session,
        roomId: String,
        members: Set<String>,
        eventId: String,
        consume: suspend (File) -> T,
    ): T {
        // Event ids that lack the leading "$" or exceed 512 characters are rejected with
        // IllegalArgumentException before any SDK call.
        require(eventId.startsWith("$") && eventId.length <= 512)
        return runtime.withLongOperation(ownerId, session) { client ->
            val room = requireNotNull(client.getRoom(roomId))
            // Nullable so the outer finally skips destroying the timeline when the membership
            // check or room.timeline() throws.
            var timeline: Timeline? = null
            try {
                E2eeRoomAccess.checkJoined(room, members)
                timeline = room.timeline()
                val event = timeline.getEventTimelineItemByEventId(eventId)
                try {
                    // The safe casts turn any non-message content into null, which ends in the
                    // else branch's error.
                    val message = (event.content as? TimelineItemContent.MsgLike)
                        ?.content?.kind as? MsgLikeKind.Message
                    val (source, declaredSize) = when (val type = message?.content?.msgType) {
                        is MessageType.Image -> type.content.source to type.content.info?.size
                        is MessageType.Video -> type.content.source to type.content.info?.size
                        is MessageType.Audio -> type.content.source to type.content.info?.size
                        is MessageType.File -> type.content.source to type.content.info?.size
                        else -> error("Сообщение не содержит поддерживаемого вложения")
                    }
                    // The size must be declared and lie between 1 and 104857600 bytes (102400 ×
                    // 1024), so a missing or zero size is rejected.
                    require(declaredSize != null && declaredSize in 1UL..102400UL * 1024UL)
                    E2eeMediaSourcePolicy.requireEncrypted(source.toJson())
                    check(directory.isDirectory || directory.mkdirs())
                    var handle: MediaFileHandle? = null
                    try {
                        // Fails with TimeoutCancellationException after 120000 ms; handle is
                        // assigned inside the block so the finally still closes it whenever it was
                        // set.
                        withTimeout(120_000L) {
                            handle = client.getMediaFile(
                                source,
                                null,
                                "application/octet-stream",
                                false,
                                directory.absolutePath,
                            )
                        }
                        val received = requireNotNull(handle)
                        val file = File(received.path()).canonicalFile
                        // Both sides are canonical, so a returned path that escapes the directory
                        // through ".." or links fails here.
                        check(file.parentFile == directory.canonicalFile && file.isFile)
                        if (file.length().toULong() != declaredSize) error("Размер вложения не совпадает")
                        consume(file)
                    } finally {
                        handle?.close()
                    }
                } finally {
                    event.destroy()
                }
            } finally {
                // runCatching keeps a failing destroy from hiding the original exception or
                // skipping room.destroy().
                runCatching { timeline?.destroy() }
                runCatching { room.destroy() }
            }
        }
    }
}
