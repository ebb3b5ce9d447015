/*
 * Converts StateEventType values to and from a byte buffer as a 4-byte integer tag, followed for
 * Custom only by a string payload encoded by FfiConverterTypePrivateString. read turns a tag from
 * 1 to 28 back into a variant, write emits the same tags, and allocationSize reports how many
 * bytes write will use. The three methods must agree on the tag numbers and on the payload order,
 * or values will decode as the wrong variant. The object keeps no state, so it can be used from
 * any caller at once; each call works only on the buffer it is given.
 */
package uniffi.ruma_events

import java.nio.ByteBuffer

/**
 * A singleton with no fields. It fills the read, allocationSize and write members of the
 * FfiConverterRustBuffer contract for StateEventType.
 */
public object FfiConverterTypeStateEventType: FfiConverterRustBuffer<StateEventType> {
    /**
     * Consumes a 4-byte tag at the buffer's current position and maps it to a variant. Any tag
     * outside 1..28, such as 0 or 29, throws a RuntimeException, and by then the position has
     * already moved past the tag.
     */
    override fun read(buf: ByteBuffer): StateEventType {
        // getInt advances the position by 4 and uses the buffer's own byte order, so the writer
        // and the reader must share that order.
        return when(buf.getInt()) {
            1 -> StateEventType.PolicyRuleRoom
            2 -> StateEventType.PolicyRuleServer
            3 -> StateEventType.PolicyRuleUser
            4 -> StateEventType.RoomAvatar
            5 -> StateEventType.RoomCanonicalAlias
            6 -> StateEventType.RoomCreate
            7 -> StateEventType.RoomEncryption
            8 -> StateEventType.RoomGuestAccess
            9 -> StateEventType.RoomHistoryVisibility
            10 -> StateEventType.RoomImagePack
            11 -> StateEventType.RoomJoinRules
            12 -> StateEventType.RoomLanguage
            13 -> StateEventType.RoomMember
            14 -> StateEventType.RoomName
            15 -> StateEventType.RoomPinnedEvents
            16 -> StateEventType.RoomPolicy
            17 -> StateEventType.RoomPowerLevels
            18 -> StateEventType.RoomRetention
            19 -> StateEventType.RoomServerAcl
            20 -> StateEventType.RoomThirdPartyInvite
            21 -> StateEventType.RoomTombstone
            22 -> StateEventType.RoomTopic
            23 -> StateEventType.SpaceChild
            24 -> StateEventType.SpaceParent
            25 -> StateEventType.BeaconInfo
            26 -> StateEventType.CallMember
            27 -> StateEventType.MemberHints
            // Tag 28 is the only tag with a payload: the string is read right after the tag from
            // the same buffer. Reading the tag first is what puts the position at the string's
            // start.
            28 -> StateEventType.Custom(
                FfiConverterTypePrivateString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Gives the exact number of bytes write will produce, so a caller can size the buffer before
     * writing. Every unit variant costs 4 bytes for its tag. For example, a Custom whose string
     * needs 10 bytes gives 4 + 10 = 14.
     */
    override fun allocationSize(value: StateEventType): ULong {
        // The when returns a value with no else branch, so Kotlin requires it to cover every
        // variant. Adding a variant without a branch here fails to compile instead of silently
        // under-sizing.
        return when(value) {
            is StateEventType.PolicyRuleRoom -> (
                    4UL
                    )
            is StateEventType.PolicyRuleServer -> (
                    4UL
                    )
            is StateEventType.PolicyRuleUser -> (
                    4UL
                    )
            is StateEventType.RoomAvatar -> (
                    4UL
                    )
            is StateEventType.RoomCanonicalAlias -> (
                    4UL
                    )
            is StateEventType.RoomCreate -> (
                    4UL
                    )
            is StateEventType.RoomEncryption -> (
                    4UL
                    )
            is StateEventType.RoomGuestAccess -> (
                    4UL
                    )
            is StateEventType.RoomHistoryVisibility -> (
                    4UL
                    )
            is StateEventType.RoomImagePack -> (
                    4UL
                    )
            is StateEventType.RoomJoinRules -> (
                    4UL
                    )
            is StateEventType.RoomLanguage -> (
                    4UL
                    )
            is StateEventType.RoomMember -> (
                    4UL
                    )
            is StateEventType.RoomName -> (
                    4UL
                    )
            is StateEventType.RoomPinnedEvents -> (
                    4UL
                    )
            is StateEventType.RoomPolicy -> (
                    4UL
                    )
            is StateEventType.RoomPowerLevels -> (
                    4UL
                    )
            is StateEventType.RoomRetention -> (
                    4UL
                    )
            is StateEventType.RoomServerAcl -> (
                    4UL
                    )
            is StateEventType.RoomThirdPartyInvite -> (
                    4UL
                    )
            is StateEventType.RoomTombstone -> (
                    4UL
                    )
            is StateEventType.RoomTopic -> (
                    4UL
                    )
            is StateEventType.SpaceChild -> (
                    4UL
                    )
            is StateEventType.SpaceParent -> (
                    4UL
                    )
            is StateEventType.BeaconInfo -> (
                    4UL
                    )
            is StateEventType.CallMember -> (
                    4UL
                    )
            is StateEventType.MemberHints -> (
                    4UL
                    )
            is StateEventType.Custom -> (
                    4UL
                    + FfiConverterTypePrivateString.allocationSize(value.v1)
                    )
        }
    }

    /**
     * Writes the tag and then any payload at the buffer's current position. The buffer needs at
     * least allocationSize(value) bytes remaining, or the ByteBuffer put calls throw
     * BufferOverflowException.
     */
    override fun write(value: StateEventType, buf: ByteBuffer) {
        when(value) {
            is StateEventType.PolicyRuleRoom -> {
                // Tag 1 must stay paired with PolicyRuleRoom in read. Renumbering one side alone
                // would decode every value of this variant as another.
                buf.putInt(1)
                Unit
            }
            is StateEventType.PolicyRuleServer -> {
                buf.putInt(2)
                Unit
            }
            is StateEventType.PolicyRuleUser -> {
                buf.putInt(3)
                Unit
            }
            is StateEventType.RoomAvatar -> {
                buf.putInt(4)
                Unit
            }
            is StateEventType.RoomCanonicalAlias -> {
                buf.putInt(5)
                Unit
            }
            is StateEventType.RoomCreate -> {
                buf.putInt(6)
                Unit
            }
            is StateEventType.RoomEncryption -> {
                buf.putInt(7)
                Unit
            }
            is StateEventType.RoomGuestAccess -> {
                buf.putInt(8)
                Unit
            }
            is StateEventType.RoomHistoryVisibility -> {
                buf.putInt(9)
                Unit
            }
            is StateEventType.RoomImagePack -> {
                buf.putInt(10)
                Unit
            }
            is StateEventType.RoomJoinRules -> {
                buf.putInt(11)
                Unit
            }
            is StateEventType.RoomLanguage -> {
                buf.putInt(12)
                Unit
            }
            is StateEventType.RoomMember -> {
                buf.putInt(13)
                Unit
            }
            is StateEventType.RoomName -> {
                buf.putInt(14)
                Unit
            }
            is StateEventType.RoomPinnedEvents -> {
                buf.putInt(15)
                Unit
            }
            is StateEventType.RoomPolicy -> {
                buf.putInt(16)
                Unit
            }
            is StateEventType.RoomPowerLevels -> {
                // Tag 17 matches case 17 in read, so RoomPowerLevels round-trips as itself.
                buf.putInt(17)
                Unit
            }
            is StateEventType.RoomRetention -> {
                buf.putInt(18)
                Unit
            }
            is StateEventType.RoomServerAcl -> {
                buf.putInt(19)
                Unit
            }
            is StateEventType.RoomThirdPartyInvite -> {
                buf.putInt(20)
                Unit
            }
            is StateEventType.RoomTombstone -> {
                buf.putInt(21)
                Unit
            }
            is StateEventType.RoomTopic -> {
                buf.putInt(22)
                Unit
            }
            is StateEventType.SpaceChild -> {
                buf.putInt(23)
                Unit
            }
            is StateEventType.SpaceParent -> {
                buf.putInt(24)
                Unit
            }
            is StateEventType.BeaconInfo -> {
                buf.putInt(25)
                Unit
            }
            is StateEventType.CallMember -> {
                buf.putInt(26)
                Unit
            }
            is StateEventType.MemberHints -> {
                // Tag 27 is the highest tag without a payload, and it is 4 bytes like the other
                // unit variants in allocationSize.
                buf.putInt(27)
                Unit
            }
            is StateEventType.Custom -> {
                // The tag goes first because read picks Custom from the tag before it reads the
                // string.
                buf.putInt(28)
                // The string follows directly after the tag. Its byte count is the part that
                // allocationSize adds beyond 4.
                FfiConverterTypePrivateString.write(value.v1, buf)
                // Each branch ends in Unit so that all branches share one type, which lets the
                // trailing let treat the when as an expression.
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
