package uniffi.ruma_events

import java.nio.ByteBuffer

/**
 * Converts MessageLikeEventType to and from a byte buffer as a 4-byte Int tag followed by the
 * variant's fields. Only Custom has a field: a string handled by FfiConverterTypePrivateString.
 * The tag numbers in read and write must stay identical. Renumbering or reordering a branch on one
 * side only makes the other side decode a different variant.
 */
public object FfiConverterTypeMessageLikeEventType: FfiConverterRustBuffer<MessageLikeEventType> {
    /**
     * Reads one value starting at the buffer's current position. Callers reading a sequence rely
     * on it advancing exactly past this value's bytes and no further.
     */
    override fun read(buf: ByteBuffer): MessageLikeEventType {
        // Consumes exactly 4 bytes for the tag, in the buffer's current byte order.
        // ByteBuffer.getInt throws BufferUnderflowException when fewer than 4 bytes remain.
        return when(buf.getInt()) {
            // Tags are 1-based and run from 1 to 40 without gaps. A tag of 0, a negative tag or
            // anything above 40 falls through to the else branch and throws.
            1 -> MessageLikeEventType.Audio
            2 -> MessageLikeEventType.CallAnswer
            3 -> MessageLikeEventType.CallInvite
            4 -> MessageLikeEventType.CallHangup
            5 -> MessageLikeEventType.CallCandidates
            6 -> MessageLikeEventType.CallNegotiate
            7 -> MessageLikeEventType.CallReject
            8 -> MessageLikeEventType.CallSdpStreamMetadataChanged
            9 -> MessageLikeEventType.CallSelectAnswer
            10 -> MessageLikeEventType.Emote
            11 -> MessageLikeEventType.Encrypted
            12 -> MessageLikeEventType.File
            13 -> MessageLikeEventType.Image
            14 -> MessageLikeEventType.KeyVerificationReady
            15 -> MessageLikeEventType.KeyVerificationStart
            // Stable and unstable forms of the same event get distinct tags (23 and 24 here), so
            // the two stay distinguishable across the boundary.
            16 -> MessageLikeEventType.KeyVerificationCancel
            17 -> MessageLikeEventType.KeyVerificationAccept
            18 -> MessageLikeEventType.KeyVerificationKey
            19 -> MessageLikeEventType.KeyVerificationMac
            20 -> MessageLikeEventType.KeyVerificationDone
            21 -> MessageLikeEventType.Location
            22 -> MessageLikeEventType.Message
            23 -> MessageLikeEventType.PollStart
            24 -> MessageLikeEventType.UnstablePollStart
            25 -> MessageLikeEventType.PollResponse
            26 -> MessageLikeEventType.UnstablePollResponse
            27 -> MessageLikeEventType.PollEnd
            28 -> MessageLikeEventType.UnstablePollEnd
            29 -> MessageLikeEventType.Beacon
            30 -> MessageLikeEventType.Reaction
            31 -> MessageLikeEventType.RoomEncrypted
            32 -> MessageLikeEventType.RoomMessage
            33 -> MessageLikeEventType.RoomRedaction
            34 -> MessageLikeEventType.Sticker
            35 -> MessageLikeEventType.Video
            36 -> MessageLikeEventType.Voice
            37 -> MessageLikeEventType.CallNotify
            38 -> MessageLikeEventType.RtcNotification
            39 -> MessageLikeEventType.RtcDecline
            // The string is read from the bytes directly after the tag, leaving the buffer
            // positioned past both. For example, tag 40 followed by an encoded string yields
            // Custom holding that string.
            40 -> MessageLikeEventType.Custom(
                FfiConverterTypePrivateString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must return exactly the number of bytes write produces for the same value, since a buffer
     * sized from it has to hold the whole output. Every fieldless variant costs 4 bytes for the
     * tag alone, so Audio is 4. Custom costs 4 plus whatever FfiConverterTypePrivateString reports
     * for its string.
     */
    override fun allocationSize(value: MessageLikeEventType): ULong {
        // This when is returned as an expression, so it must cover every variant. A new variant
        // without a branch here fails to compile instead of going unsized.
        return when(value) {
            is MessageLikeEventType.Audio -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallAnswer -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallInvite -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallHangup -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallCandidates -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallNegotiate -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallReject -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallSdpStreamMetadataChanged -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallSelectAnswer -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Emote -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Encrypted -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.File -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Image -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationReady -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationStart -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationCancel -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationAccept -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationKey -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationMac -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.KeyVerificationDone -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Location -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Message -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.PollStart -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.UnstablePollStart -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.PollResponse -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.UnstablePollResponse -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.PollEnd -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.UnstablePollEnd -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Beacon -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Reaction -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.RoomEncrypted -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.RoomMessage -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.RoomRedaction -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Sticker -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Video -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Voice -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.CallNotify -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.RtcNotification -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.RtcDecline -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageLikeEventType.Custom -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypePrivateString.allocationSize(value.v1)
                )
        }
    }

    /**
     * Writes the tag, then any fields, at the buffer's current position. The caller must supply at
     * least allocationSize(value) bytes of remaining space, or ByteBuffer.putInt throws
     * BufferOverflowException.
     */
    override fun write(value: MessageLikeEventType, buf: ByteBuffer) {
        when(value) {
            is MessageLikeEventType.Audio -> {
                // Tag 1 matches the Audio branch in read. Each putInt below must keep the same
                // number its variant is read back from.
                buf.putInt(1)
                Unit
            }
            is MessageLikeEventType.CallAnswer -> {
                buf.putInt(2)
                Unit
            }
            is MessageLikeEventType.CallInvite -> {
                buf.putInt(3)
                Unit
            }
            is MessageLikeEventType.CallHangup -> {
                buf.putInt(4)
                Unit
            }
            is MessageLikeEventType.CallCandidates -> {
                buf.putInt(5)
                Unit
            }
            is MessageLikeEventType.CallNegotiate -> {
                buf.putInt(6)
                Unit
            }
            is MessageLikeEventType.CallReject -> {
                buf.putInt(7)
                Unit
            }
            is MessageLikeEventType.CallSdpStreamMetadataChanged -> {
                buf.putInt(8)
                Unit
            }
            is MessageLikeEventType.CallSelectAnswer -> {
                buf.putInt(9)
                Unit
            }
            is MessageLikeEventType.Emote -> {
                buf.putInt(10)
                Unit
            }
            is MessageLikeEventType.Encrypted -> {
                buf.putInt(11)
                Unit
            }
            is MessageLikeEventType.File -> {
                buf.putInt(12)
                Unit
            }
            is MessageLikeEventType.Image -> {
                buf.putInt(13)
                Unit
            }
            is MessageLikeEventType.KeyVerificationReady -> {
                buf.putInt(14)
                Unit
            }
            is MessageLikeEventType.KeyVerificationStart -> {
                buf.putInt(15)
                Unit
            }
            is MessageLikeEventType.KeyVerificationCancel -> {
                buf.putInt(16)
                Unit
            }
            is MessageLikeEventType.KeyVerificationAccept -> {
                buf.putInt(17)
                Unit
            }
            is MessageLikeEventType.KeyVerificationKey -> {
                buf.putInt(18)
                Unit
            }
            is MessageLikeEventType.KeyVerificationMac -> {
                buf.putInt(19)
                Unit
            }
            is MessageLikeEventType.KeyVerificationDone -> {
                buf.putInt(20)
                Unit
            }
            is MessageLikeEventType.Location -> {
                buf.putInt(21)
                Unit
            }
            is MessageLikeEventType.Message -> {
                buf.putInt(22)
                Unit
            }
            is MessageLikeEventType.PollStart -> {
                buf.putInt(23)
                Unit
            }
            is MessageLikeEventType.UnstablePollStart -> {
                buf.putInt(24)
                Unit
            }
            is MessageLikeEventType.PollResponse -> {
                buf.putInt(25)
                Unit
            }
            is MessageLikeEventType.UnstablePollResponse -> {
                buf.putInt(26)
                Unit
            }
            is MessageLikeEventType.PollEnd -> {
                buf.putInt(27)
                Unit
            }
            is MessageLikeEventType.UnstablePollEnd -> {
                buf.putInt(28)
                Unit
            }
            is MessageLikeEventType.Beacon -> {
                buf.putInt(29)
                Unit
            }
            is MessageLikeEventType.Reaction -> {
                buf.putInt(30)
                Unit
            }
            is MessageLikeEventType.RoomEncrypted -> {
                buf.putInt(31)
                Unit
            }
            is MessageLikeEventType.RoomMessage -> {
                buf.putInt(32)
                Unit
            }
            is MessageLikeEventType.RoomRedaction -> {
                buf.putInt(33)
                Unit
            }
            is MessageLikeEventType.Sticker -> {
                buf.putInt(34)
                Unit
            }
            is MessageLikeEventType.Video -> {
                buf.putInt(35)
                Unit
            }
            is MessageLikeEventType.Voice -> {
                buf.putInt(36)
                Unit
            }
            is MessageLikeEventType.CallNotify -> {
                buf.putInt(37)
                Unit
            }
            is MessageLikeEventType.RtcNotification -> {
                buf.putInt(38)
                Unit
            }
            is MessageLikeEventType.RtcDecline -> {
                buf.putInt(39)
                Unit
            }
            is MessageLikeEventType.Custom -> {
                // The tag must come before the string, because read dispatches on the tag and only
                // then reads the string.
                buf.putInt(40)
                // The string follows the tag directly with nothing in between. This matches the
                // layout read expects and the 4 plus string size counted in allocationSize.
                FfiConverterTypePrivateString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
