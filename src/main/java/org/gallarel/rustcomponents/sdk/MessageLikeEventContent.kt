/*
 * The content of a message-like event, reduced to a few fields per type. Most cases are objects
 * that only name the event type.
 */
package org.gallarel.rustcomponents.sdk

sealed class MessageLikeEventContent {
    object CallAnswer : MessageLikeEventContent()
    object CallInvite : MessageLikeEventContent()
    /**
     * The expiry is a ULong timestamp, and the call intent may be null.
     */
    data class RtcNotification(
        val `notificationType`: RtcNotificationType,
        val `expirationTs`: kotlin.ULong,
        val `callIntent`: RtcCallIntent?,
    ) : MessageLikeEventContent()
    object CallHangup : MessageLikeEventContent()
    object CallCandidates : MessageLikeEventContent()
    object KeyVerificationReady : MessageLikeEventContent()
    object KeyVerificationStart : MessageLikeEventContent()
    object KeyVerificationCancel : MessageLikeEventContent()
    object KeyVerificationAccept : MessageLikeEventContent()
    object KeyVerificationKey : MessageLikeEventContent()
    object KeyVerificationMac : MessageLikeEventContent()
    object KeyVerificationDone : MessageLikeEventContent()
    data class Poll(val `question`: kotlin.String) : MessageLikeEventContent()
    /**
     * Only the related event id is kept; no reaction key is stored.
     */
    data class ReactionContent(val `relatedEventId`: kotlin.String) : MessageLikeEventContent()
    object RoomEncrypted : MessageLikeEventContent()
    /**
     * A room message keeps its message type and a nullable id of the event it replies to.
     */
    data class RoomMessage(
        val `messageType`: MessageType,
        val `inReplyToEventId`: kotlin.String?,
    ) : MessageLikeEventContent()
    /**
     * Both the redacted event id and the reason may be null.
     */
    data class RoomRedaction(
        val `redactedEventId`: kotlin.String?,
        val `reason`: kotlin.String?,
    ) : MessageLikeEventContent()
    object Sticker : MessageLikeEventContent()
    object Beacon : MessageLikeEventContent()
}
