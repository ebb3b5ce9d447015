package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * There are nineteen variants, tagged 1 through 19 in declaration order. The tag numbers are the
 * wire contract, so a new variant needs the next unused tag in read, allocationSize and write
 * together. Existing tags must not be renumbered.
 */
object FfiConverterTypeMessageLikeEventContent: FfiConverterRustBuffer<MessageLikeEventContent> {
    override fun read(buf: ByteBuffer): MessageLikeEventContent {
        // Tags outside 1..19 throw after the 4-byte tag has already been consumed, so the buffer
        // is no longer at the start of the value.
        return when(buf.getInt()) {
            1 -> MessageLikeEventContent.CallAnswer
            2 -> MessageLikeEventContent.CallInvite
            // Fields are read in the order write emits them: notification type, expiration
            // timestamp, then the optional call intent. Reordering either side misaligns every
            // later byte.
            3 -> MessageLikeEventContent.RtcNotification(
                FfiConverterTypeRtcNotificationType.read(buf),
                FfiConverterULong.read(buf),
                FfiConverterOptionalTypeRtcCallIntent.read(buf),
                )
            4 -> MessageLikeEventContent.CallHangup
            5 -> MessageLikeEventContent.CallCandidates
            6 -> MessageLikeEventContent.KeyVerificationReady
            7 -> MessageLikeEventContent.KeyVerificationStart
            8 -> MessageLikeEventContent.KeyVerificationCancel
            9 -> MessageLikeEventContent.KeyVerificationAccept
            10 -> MessageLikeEventContent.KeyVerificationKey
            11 -> MessageLikeEventContent.KeyVerificationMac
            12 -> MessageLikeEventContent.KeyVerificationDone
            13 -> MessageLikeEventContent.Poll(
                FfiConverterString.read(buf),
                )
            14 -> MessageLikeEventContent.ReactionContent(
                FfiConverterString.read(buf),
                )
            15 -> MessageLikeEventContent.RoomEncrypted
            16 -> MessageLikeEventContent.RoomMessage(
                FfiConverterTypeMessageType.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            // Both fields are optional strings, so swapping the read order here or in write would
            // not fail. It would silently exchange redactedEventId and reason.
            17 -> MessageLikeEventContent.RoomRedaction(
                FfiConverterOptionalString.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            18 -> MessageLikeEventContent.Sticker
            19 -> MessageLikeEventContent.Beacon
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The result must equal exactly the bytes write puts: 4 for the tag plus each field's
     * converter size. For example, CallAnswer is 4, and Poll is 4 plus the encoded size of
     * question.
     */
    override fun allocationSize(value: MessageLikeEventContent): ULong {
        return when(value) {
            is MessageLikeEventContent.CallAnswer -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.CallInvite -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.RtcNotification -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeRtcNotificationType.allocationSize(value.notificationType)
                + FfiConverterULong.allocationSize(value.expirationTs)
                + FfiConverterOptionalTypeRtcCallIntent.allocationSize(value.callIntent)
                )
            is MessageLikeEventContent.CallHangup -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.CallCandidates -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationReady -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationStart -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationCancel -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationAccept -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationKey -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationMac -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.KeyVerificationDone -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.Poll -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.question)
                )
            is MessageLikeEventContent.ReactionContent -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.relatedEventId)
                )
            is MessageLikeEventContent.RoomEncrypted -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.RoomMessage -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeMessageType.allocationSize(value.messageType)
                + FfiConverterOptionalString.allocationSize(value.inReplyToEventId)
                )
            is MessageLikeEventContent.RoomRedaction -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterOptionalString.allocationSize(value.redactedEventId)
                + FfiConverterOptionalString.allocationSize(value.reason)
                )
            is MessageLikeEventContent.Sticker -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventContent.Beacon -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
        }
    }

    /**
     * Each branch writes the tag first and then the fields in the order read expects. Variants
     * without fields are the tag alone.
     */
    override fun write(value: MessageLikeEventContent, buf: ByteBuffer) {
        when(value) {
            is MessageLikeEventContent.CallAnswer -> {
                buf.putInt(1)
                Unit
            }
            is MessageLikeEventContent.CallInvite -> {
                buf.putInt(2)
                Unit
            }
            is MessageLikeEventContent.RtcNotification -> {
                buf.putInt(3)
                FfiConverterTypeRtcNotificationType.write(value.notificationType, buf)
                FfiConverterULong.write(value.expirationTs, buf)
                FfiConverterOptionalTypeRtcCallIntent.write(value.callIntent, buf)
                Unit
            }
            is MessageLikeEventContent.CallHangup -> {
                buf.putInt(4)
                Unit
            }
            is MessageLikeEventContent.CallCandidates -> {
                buf.putInt(5)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationReady -> {
                buf.putInt(6)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationStart -> {
                buf.putInt(7)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationCancel -> {
                buf.putInt(8)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationAccept -> {
                buf.putInt(9)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationKey -> {
                buf.putInt(10)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationMac -> {
                buf.putInt(11)
                Unit
            }
            is MessageLikeEventContent.KeyVerificationDone -> {
                buf.putInt(12)
                Unit
            }
            is MessageLikeEventContent.Poll -> {
                buf.putInt(13)
                FfiConverterString.write(value.question, buf)
                Unit
            }
            is MessageLikeEventContent.ReactionContent -> {
                buf.putInt(14)
                FfiConverterString.write(value.relatedEventId, buf)
                Unit
            }
            is MessageLikeEventContent.RoomEncrypted -> {
                buf.putInt(15)
                Unit
            }
            is MessageLikeEventContent.RoomMessage -> {
                // messageType is itself a tagged union, so its own tag and fields come before
                // inReplyToEventId in the buffer.
                buf.putInt(16)
                FfiConverterTypeMessageType.write(value.messageType, buf)
                FfiConverterOptionalString.write(value.inReplyToEventId, buf)
                Unit
            }
            is MessageLikeEventContent.RoomRedaction -> {
                // Order must stay redactedEventId then reason to match read. The types alone
                // cannot catch a swap.
                buf.putInt(17)
                FfiConverterOptionalString.write(value.redactedEventId, buf)
                FfiConverterOptionalString.write(value.reason, buf)
                Unit
            }
            is MessageLikeEventContent.Sticker -> {
                buf.putInt(18)
                Unit
            }
            is MessageLikeEventContent.Beacon -> {
                buf.putInt(19)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if new values are added. */ }
    }
}
