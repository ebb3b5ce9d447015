// Stand-in for the native matrix_sdk_ffi library: a room's timeline, its items and the content
// the app sends and reads, with only the members the app calls. Every call that needs the Rust SDK
// throws.
@file:Suppress("UNUSED_PARAMETER")

package org.gallarel.rustcomponents.sdk

import java.time.Duration

class Timeline : StandInObject() {
    suspend fun addListener(listener: TimelineListener): TaskHandle = withoutNativeLibrary()

    /**
     * True once the start of the room's history has been reached.
     */
    suspend fun paginateBackwards(numEvents: UShort): Boolean = withoutNativeLibrary()

    suspend fun send(msg: RoomMessageEventContentWithoutRelation): SendHandle = withoutNativeLibrary()

    suspend fun sendReply(msg: RoomMessageEventContentWithoutRelation, eventId: String): SendHandle = withoutNativeLibrary()

    suspend fun edit(eventOrTransactionId: EventOrTransactionId, newContent: EditedContent): Unit = withoutNativeLibrary()

    suspend fun redactEvent(eventOrTransactionId: EventOrTransactionId, reason: String?): Unit = withoutNativeLibrary()

    suspend fun sendReadReceipt(receiptType: ReceiptType, eventId: String): Unit = withoutNativeLibrary()

    suspend fun getEventTimelineItemByEventId(eventId: String): EventTimelineItem = withoutNativeLibrary()

    fun sendAttachment(params: UploadParameters, attachmentInfo: AttachmentKind): SendAttachmentJoinHandle = withoutNativeLibrary()
}

interface TimelineListener {
    fun onUpdate(diff: List<TimelineDiff>)
}

class TaskHandle : StandInObject() {
    fun cancel(): Unit = withoutNativeLibrary()
}

class SendHandle : StandInObject()

class SendAttachmentJoinHandle : StandInObject() {
    suspend fun join(): Unit = withoutNativeLibrary()

    fun cancel(): Unit = withoutNativeLibrary()
}

enum class ReceiptType { READ, FULLY_READ }

data class UploadParameters(
    val source: UploadSource,
    val caption: String?,
    val formattedCaption: FormattedBody?,
    val mentions: Mentions?,
    val inReplyTo: String?,
)

// The app fills the leading fields of these records and passes null for the rest.
sealed class AttachmentKind : Disposable {
    class Image(val imageInfo: ImageInfo, vararg unset: Any?) : AttachmentKind()
    class Video(val videoInfo: VideoInfo, vararg unset: Any?) : AttachmentKind()
    class Audio(val audioInfo: AudioInfo) : AttachmentKind()
    class Voice(val audioInfo: AudioInfo, val waveform: List<Float>) : AttachmentKind()
    class File(val fileInfo: FileInfo) : AttachmentKind()

    override fun destroy() = Unit
}

class ImageInfo(
    val height: ULong?,
    val width: ULong?,
    val mimetype: String?,
    val size: ULong?,
    vararg unset: Any?,
)

class VideoInfo(
    val duration: Duration?,
    val height: ULong?,
    val width: ULong?,
    val mimetype: String?,
    val size: ULong?,
    vararg unset: Any?,
)

class AudioInfo(
    val duration: Duration?,
    val size: ULong?,
    val mimetype: String?,
    vararg unset: Any?,
)

class FileInfo(
    val mimetype: String?,
    val size: ULong?,
    vararg unset: Any?,
)

class TimelineItem : StandInObject() {
    fun uniqueId(): TimelineUniqueId = withoutNativeLibrary()

    fun asEvent(): EventTimelineItem? = withoutNativeLibrary()

    fun asVirtual(): VirtualTimelineItem? = withoutNativeLibrary()
}

data class TimelineUniqueId(val id: String)

class EventTimelineItem(
    val isRemote: Boolean,
    val eventOrTransactionId: EventOrTransactionId,
    val sender: String,
    val isOwn: Boolean,
    val isEditable: Boolean,
    val content: TimelineItemContent,
    val timestamp: ULong,
    val localSendState: EventSendState?,
    val lazyProvider: LazyTimelineItemProvider,
) : Disposable {
    /**
     * destroy frees nothing in this stub, while the library's EventTimelineItem destroys the
     * objects it holds, such as lazyProvider.
     */
    override fun destroy() = Unit
}

sealed class EventSendState {
    object NotSentYet : EventSendState()
    object SendingFailed : EventSendState()
    object Sent : EventSendState()
}

class LazyTimelineItemProvider : StandInObject() {
    fun getShields(strict: Boolean): ShieldState? = withoutNativeLibrary()
}

sealed class TimelineItemContent {
    class MsgLike(val content: MsgLikeContent) : TimelineItemContent()
}

class MsgLikeContent(
    val kind: MsgLikeKind,
    val inReplyTo: InReplyToDetails?,
)

sealed class MsgLikeKind {
    class Message(val content: MessageContent) : MsgLikeKind()
    object Sticker : MsgLikeKind()
    object Redacted : MsgLikeKind()
    object UnableToDecrypt : MsgLikeKind()
}

class MessageContent(
    val msgType: MessageType,
    val body: String,
    val isEdited: Boolean,
)

class InReplyToDetails : StandInObject() {
    fun eventId(): String = withoutNativeLibrary()
}

class TextMessageContent(
    val body: String,
    val formatted: FormattedBody?,
)

class ImageMessageContent(val source: MediaSource, val info: ImageInfo?)

class VideoMessageContent(val source: MediaSource, val info: VideoInfo?)

class AudioMessageContent(val source: MediaSource, val info: AudioInfo?)

class FileMessageContent(val source: MediaSource, val info: FileInfo?)

class MediaSource : StandInObject() {
    fun toJson(): String = withoutNativeLibrary()
}

class MediaFileHandle : StandInObject() {
    fun path(): String = withoutNativeLibrary()
}

class RoomMessageEventContentWithoutRelation : StandInObject()

fun messageEventContentNew(msgtype: MessageType): RoomMessageEventContentWithoutRelation = withoutNativeLibrary()
