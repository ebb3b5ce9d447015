/*
 * Translates TimelineEventType values to and from a flat byte layout held in a
 * java.nio.ByteBuffer. Each variant is written as a 4-byte integer tag from 1 to 67. Only Custom
 * carries a payload after its tag, a string handled by FfiConverterTypePrivateString. write emits
 * the tag and payload, allocationSize reports how many bytes that takes, and read consumes the
 * same layout to rebuild the value. A written value reads back as the same variant only while the
 * tag numbers in read and write agree, and both methods advance the buffer's position so that
 * consecutive values sit back to back.
 */
package uniffi.ruma_events

import java.nio.ByteBuffer

/**
 * Holds no fields, so one instance serves every call and every buffer; the only state touched is
 * the position and contents of the ByteBuffer passed in.
 */
public object FfiConverterTypeTimelineEventType : FfiConverterRustBuffer<TimelineEventType>{
    /**
     * Consumes exactly 4 bytes for any unit variant, or 4 bytes plus whatever
     * FfiConverterTypePrivateString.read consumes for Custom, and leaves the buffer positioned
     * just after the value.
     */
    override fun read(buf: ByteBuffer): TimelineEventType {
        // getInt reads the tag in the buffer's current byte order and advances the position by 4,
        // throwing BufferUnderflowException if fewer than 4 bytes remain. Any tag outside 1..67,
        // such as 0, -1 or 68, reaches the else branch and throws RuntimeException after those 4
        // bytes have already been consumed.
        return when(buf.getInt()) {
            // Tags start at 1, not 0. For example, a tag of 1 decodes to Audio, and nothing beyond
            // the tag is read.
            1 -> TimelineEventType.Audio
            2 -> TimelineEventType.CallAnswer
            3 -> TimelineEventType.CallInvite
            4 -> TimelineEventType.CallHangup
            5 -> TimelineEventType.CallCandidates
            6 -> TimelineEventType.CallNegotiate
            7 -> TimelineEventType.CallReject
            8 -> TimelineEventType.CallSdpStreamMetadataChanged
            9 -> TimelineEventType.CallSelectAnswer
            10 -> TimelineEventType.Emote
            11 -> TimelineEventType.Encrypted
            12 -> TimelineEventType.File
            13 -> TimelineEventType.Image
            14 -> TimelineEventType.KeyVerificationReady
            15 -> TimelineEventType.KeyVerificationStart
            // Unstable variants have their own tags next to their stable counterparts, so 23 and
            // 24 decode to different objects. Swapping the two numbers in only one method would
            // quietly turn one variant into the other on a round trip.
            16 -> TimelineEventType.KeyVerificationCancel
            17 -> TimelineEventType.KeyVerificationAccept
            18 -> TimelineEventType.KeyVerificationKey
            19 -> TimelineEventType.KeyVerificationMac
            20 -> TimelineEventType.KeyVerificationDone
            21 -> TimelineEventType.Location
            22 -> TimelineEventType.Message
            23 -> TimelineEventType.PollStart
            24 -> TimelineEventType.UnstablePollStart
            25 -> TimelineEventType.PollResponse
            26 -> TimelineEventType.UnstablePollResponse
            27 -> TimelineEventType.PollEnd
            28 -> TimelineEventType.UnstablePollEnd
            29 -> TimelineEventType.Beacon
            30 -> TimelineEventType.Reaction
            31 -> TimelineEventType.RoomEncrypted
            32 -> TimelineEventType.RoomMessage
            33 -> TimelineEventType.RoomRedaction
            34 -> TimelineEventType.Sticker
            35 -> TimelineEventType.Video
            36 -> TimelineEventType.Voice
            37 -> TimelineEventType.CallNotify
            38 -> TimelineEventType.RtcNotification
            39 -> TimelineEventType.RtcDecline
            40 -> TimelineEventType.PolicyRuleRoom
            41 -> TimelineEventType.PolicyRuleServer
            42 -> TimelineEventType.PolicyRuleUser
            43 -> TimelineEventType.RoomAvatar
            44 -> TimelineEventType.RoomCanonicalAlias
            45 -> TimelineEventType.RoomCreate
            46 -> TimelineEventType.RoomEncryption
            47 -> TimelineEventType.RoomGuestAccess
            48 -> TimelineEventType.RoomHistoryVisibility
            49 -> TimelineEventType.RoomImagePack
            50 -> TimelineEventType.RoomJoinRules
            51 -> TimelineEventType.RoomLanguage
            52 -> TimelineEventType.RoomMember
            53 -> TimelineEventType.RoomName
            54 -> TimelineEventType.RoomPinnedEvents
            55 -> TimelineEventType.RoomPolicy
            56 -> TimelineEventType.RoomPowerLevels
            57 -> TimelineEventType.RoomRetention
            58 -> TimelineEventType.RoomServerAcl
            59 -> TimelineEventType.RoomThirdPartyInvite
            60 -> TimelineEventType.RoomTombstone
            61 -> TimelineEventType.RoomTopic
            62 -> TimelineEventType.SpaceChild
            63 -> TimelineEventType.SpaceParent
            64 -> TimelineEventType.BeaconInfo
            65 -> TimelineEventType.CallMember
            66 -> TimelineEventType.MemberHints
            // Custom is the only case that reads past the tag: the string is decoded from the
            // bytes right after it, so tag 67 followed by an encoded string becomes Custom holding
            // that string. Any exception thrown inside FfiConverterTypePrivateString.read
            // propagates out of this method, with the tag already consumed.
            67 -> TimelineEventType.Custom(FfiConverterTypePrivateString.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Returns, as a ULong, the exact byte count that write produces for the value: 4 for the tag
     * alone, plus, for Custom, the size FfiConverterTypePrivateString reports for its string.
     * Example: if that string's allocationSize is 10, Custom needs 14 bytes, while RoomTopic needs
     * 4. This when has no else branch and is used as a value, so it compiles only while it covers
     * every variant, and a new variant must get a branch here.
     */
    override fun allocationSize(value: TimelineEventType) = when(value) {
        is TimelineEventType.Audio -> 4UL
        is TimelineEventType.CallAnswer -> 4UL
        is TimelineEventType.CallInvite -> 4UL
        is TimelineEventType.CallHangup -> 4UL
        is TimelineEventType.CallCandidates -> 4UL
        is TimelineEventType.CallNegotiate -> 4UL
        is TimelineEventType.CallReject -> 4UL
        is TimelineEventType.CallSdpStreamMetadataChanged -> 4UL
        is TimelineEventType.CallSelectAnswer -> 4UL
        is TimelineEventType.Emote -> 4UL
        is TimelineEventType.Encrypted -> 4UL
        is TimelineEventType.File -> 4UL
        is TimelineEventType.Image -> 4UL
        is TimelineEventType.KeyVerificationReady -> 4UL
        is TimelineEventType.KeyVerificationStart -> 4UL
        is TimelineEventType.KeyVerificationCancel -> 4UL
        is TimelineEventType.KeyVerificationAccept -> 4UL
        is TimelineEventType.KeyVerificationKey -> 4UL
        is TimelineEventType.KeyVerificationMac -> 4UL
        is TimelineEventType.KeyVerificationDone -> 4UL
        is TimelineEventType.Location -> 4UL
        is TimelineEventType.Message -> 4UL
        is TimelineEventType.PollStart -> 4UL
        is TimelineEventType.UnstablePollStart -> 4UL
        is TimelineEventType.PollResponse -> 4UL
        is TimelineEventType.UnstablePollResponse -> 4UL
        is TimelineEventType.PollEnd -> 4UL
        is TimelineEventType.UnstablePollEnd -> 4UL
        is TimelineEventType.Beacon -> 4UL
        is TimelineEventType.Reaction -> 4UL
        is TimelineEventType.RoomEncrypted -> 4UL
        is TimelineEventType.RoomMessage -> 4UL
        is TimelineEventType.RoomRedaction -> 4UL
        is TimelineEventType.Sticker -> 4UL
        is TimelineEventType.Video -> 4UL
        is TimelineEventType.Voice -> 4UL
        is TimelineEventType.CallNotify -> 4UL
        is TimelineEventType.RtcNotification -> 4UL
        is TimelineEventType.RtcDecline -> 4UL
        is TimelineEventType.PolicyRuleRoom -> 4UL
        is TimelineEventType.PolicyRuleServer -> 4UL
        is TimelineEventType.PolicyRuleUser -> 4UL
        is TimelineEventType.RoomAvatar -> 4UL
        is TimelineEventType.RoomCanonicalAlias -> 4UL
        is TimelineEventType.RoomCreate -> 4UL
        is TimelineEventType.RoomEncryption -> 4UL
        is TimelineEventType.RoomGuestAccess -> 4UL
        is TimelineEventType.RoomHistoryVisibility -> 4UL
        is TimelineEventType.RoomImagePack -> 4UL
        is TimelineEventType.RoomJoinRules -> 4UL
        is TimelineEventType.RoomLanguage -> 4UL
        is TimelineEventType.RoomMember -> 4UL
        is TimelineEventType.RoomName -> 4UL
        is TimelineEventType.RoomPinnedEvents -> 4UL
        is TimelineEventType.RoomPolicy -> 4UL
        is TimelineEventType.RoomPowerLevels -> 4UL
        is TimelineEventType.RoomRetention -> 4UL
        is TimelineEventType.RoomServerAcl -> 4UL
        is TimelineEventType.RoomThirdPartyInvite -> 4UL
        is TimelineEventType.RoomTombstone -> 4UL
        is TimelineEventType.RoomTopic -> 4UL
        is TimelineEventType.SpaceChild -> 4UL
        is TimelineEventType.SpaceParent -> 4UL
        is TimelineEventType.BeaconInfo -> 4UL
        is TimelineEventType.CallMember -> 4UL
        is TimelineEventType.MemberHints -> 4UL
        is TimelineEventType.Custom -> 4UL + FfiConverterTypePrivateString.allocationSize(value.v1)
    }

    /**
     * putInt writes the tag and advances the position by 4, throwing BufferOverflowException if
     * fewer than 4 bytes remain. A buffer with at least allocationSize(value) bytes remaining
     * holds the whole encoding.
     */
    override fun write(value: TimelineEventType, buf: ByteBuffer) {
        // Tag numbers here mirror those in read one for one: Audio writes 1, and read maps 1 back
        // to Audio. Changing a number in only one of the two places makes a round trip decode a
        // different variant, or throw if the number leaves 1..67.
        when(value) {
            is TimelineEventType.Audio -> {
                // Every unit variant writes only its 4-byte tag and nothing more, which matches
                // the 4UL returned for it by allocationSize.
                buf.putInt(1)
                // The block ends in Unit, so every branch has the value Unit, and the result of
                // the when is not used.
                Unit
            }
            is TimelineEventType.CallAnswer -> {
                buf.putInt(2)
                Unit
            }
            is TimelineEventType.CallInvite -> {
                buf.putInt(3)
                Unit
            }
            is TimelineEventType.CallHangup -> {
                buf.putInt(4)
                Unit
            }
            is TimelineEventType.CallCandidates -> {
                buf.putInt(5)
                Unit
            }
            is TimelineEventType.CallNegotiate -> {
                buf.putInt(6)
                Unit
            }
            is TimelineEventType.CallReject -> {
                buf.putInt(7)
                Unit
            }
            is TimelineEventType.CallSdpStreamMetadataChanged -> {
                buf.putInt(8)
                Unit
            }
            is TimelineEventType.CallSelectAnswer -> {
                buf.putInt(9)
                Unit
            }
            is TimelineEventType.Emote -> {
                buf.putInt(10)
                Unit
            }
            is TimelineEventType.Encrypted -> {
                buf.putInt(11)
                Unit
            }
            is TimelineEventType.File -> {
                buf.putInt(12)
                Unit
            }
            is TimelineEventType.Image -> {
                buf.putInt(13)
                Unit
            }
            is TimelineEventType.KeyVerificationReady -> {
                buf.putInt(14)
                Unit
            }
            is TimelineEventType.KeyVerificationStart -> {
                buf.putInt(15)
                Unit
            }
            is TimelineEventType.KeyVerificationCancel -> {
                buf.putInt(16)
                Unit
            }
            is TimelineEventType.KeyVerificationAccept -> {
                buf.putInt(17)
                Unit
            }
            is TimelineEventType.KeyVerificationKey -> {
                buf.putInt(18)
                Unit
            }
            is TimelineEventType.KeyVerificationMac -> {
                buf.putInt(19)
                Unit
            }
            is TimelineEventType.KeyVerificationDone -> {
                buf.putInt(20)
                Unit
            }
            is TimelineEventType.Location -> {
                buf.putInt(21)
                Unit
            }
            is TimelineEventType.Message -> {
                buf.putInt(22)
                Unit
            }
            is TimelineEventType.PollStart -> {
                buf.putInt(23)
                Unit
            }
            is TimelineEventType.UnstablePollStart -> {
                buf.putInt(24)
                Unit
            }
            is TimelineEventType.PollResponse -> {
                buf.putInt(25)
                Unit
            }
            is TimelineEventType.UnstablePollResponse -> {
                buf.putInt(26)
                Unit
            }
            is TimelineEventType.PollEnd -> {
                buf.putInt(27)
                Unit
            }
            is TimelineEventType.UnstablePollEnd -> {
                buf.putInt(28)
                Unit
            }
            is TimelineEventType.Beacon -> {
                buf.putInt(29)
                Unit
            }
            is TimelineEventType.Reaction -> {
                buf.putInt(30)
                Unit
            }
            is TimelineEventType.RoomEncrypted -> {
                buf.putInt(31)
                Unit
            }
            is TimelineEventType.RoomMessage -> {
                buf.putInt(32)
                Unit
            }
            is TimelineEventType.RoomRedaction -> {
                buf.putInt(33)
                Unit
            }
            is TimelineEventType.Sticker -> {
                buf.putInt(34)
                Unit
            }
            is TimelineEventType.Video -> {
                buf.putInt(35)
                Unit
            }
            is TimelineEventType.Voice -> {
                buf.putInt(36)
                Unit
            }
            is TimelineEventType.CallNotify -> {
                buf.putInt(37)
                Unit
            }
            is TimelineEventType.RtcNotification -> {
                buf.putInt(38)
                Unit
            }
            is TimelineEventType.RtcDecline -> {
                buf.putInt(39)
                Unit
            }
            is TimelineEventType.PolicyRuleRoom -> {
                buf.putInt(40)
                Unit
            }
            is TimelineEventType.PolicyRuleServer -> {
                buf.putInt(41)
                Unit
            }
            is TimelineEventType.PolicyRuleUser -> {
                buf.putInt(42)
                Unit
            }
            is TimelineEventType.RoomAvatar -> {
                buf.putInt(43)
                Unit
            }
            is TimelineEventType.RoomCanonicalAlias -> {
                buf.putInt(44)
                Unit
            }
            is TimelineEventType.RoomCreate -> {
                buf.putInt(45)
                Unit
            }
            is TimelineEventType.RoomEncryption -> {
                buf.putInt(46)
                Unit
            }
            is TimelineEventType.RoomGuestAccess -> {
                buf.putInt(47)
                Unit
            }
            is TimelineEventType.RoomHistoryVisibility -> {
                buf.putInt(48)
                Unit
            }
            is TimelineEventType.RoomImagePack -> {
                buf.putInt(49)
                Unit
            }
            is TimelineEventType.RoomJoinRules -> {
                buf.putInt(50)
                Unit
            }
            is TimelineEventType.RoomLanguage -> {
                buf.putInt(51)
                Unit
            }
            is TimelineEventType.RoomMember -> {
                buf.putInt(52)
                Unit
            }
            is TimelineEventType.RoomName -> {
                buf.putInt(53)
                Unit
            }
            is TimelineEventType.RoomPinnedEvents -> {
                buf.putInt(54)
                Unit
            }
            is TimelineEventType.RoomPolicy -> {
                buf.putInt(55)
                Unit
            }
            is TimelineEventType.RoomPowerLevels -> {
                buf.putInt(56)
                Unit
            }
            is TimelineEventType.RoomRetention -> {
                buf.putInt(57)
                Unit
            }
            is TimelineEventType.RoomServerAcl -> {
                buf.putInt(58)
                Unit
            }
            is TimelineEventType.RoomThirdPartyInvite -> {
                buf.putInt(59)
                Unit
            }
            is TimelineEventType.RoomTombstone -> {
                buf.putInt(60)
                Unit
            }
            is TimelineEventType.RoomTopic -> {
                buf.putInt(61)
                Unit
            }
            is TimelineEventType.SpaceChild -> {
                buf.putInt(62)
                Unit
            }
            is TimelineEventType.SpaceParent -> {
                buf.putInt(63)
                Unit
            }
            is TimelineEventType.BeaconInfo -> {
                buf.putInt(64)
                Unit
            }
            is TimelineEventType.CallMember -> {
                buf.putInt(65)
                Unit
            }
            is TimelineEventType.MemberHints -> {
                buf.putInt(66)
                Unit
            }
            is TimelineEventType.Custom -> {
                // The tag goes first and the payload second, the same order read expects: read
                // sees 67 and only then calls FfiConverterTypePrivateString.read on the bytes that
                // follow.
                buf.putInt(67)
                // value.v1 is the string carried by Custom. Its bytes follow the tag directly, and
                // their count is what allocationSize adds on top of 4. If this write throws, tag
                // 67 has already been written and the position has moved past it.
                FfiConverterTypePrivateString.write(value.v1, buf)
                // As in every other branch, the block's value is Unit, so Custom needs no special
                // handling once its payload is written.
                Unit
            }
        }
    }
}
