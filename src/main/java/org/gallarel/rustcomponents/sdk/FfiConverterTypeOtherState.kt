/*
 * Converts the OtherState sealed type to and from the byte layout carried in a RustBuffer. That
 * layout is a 4-byte integer tag from 1 to 20 that names the variant, followed by that variant's
 * fields, each handled by its own converter. read decodes a tag and its fields from a ByteBuffer,
 * allocationSize gives the number of bytes a value needs, and write emits it. The three must agree
 * on tag numbers and field order, because a buffer is read back strictly in the order it was
 * written, with no field names or lengths to realign on.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer
import uniffi.matrix_sdk_ui.FfiConverterTypeRoomPinnedEventsChange

/**
 * Holds no state; every call works only on the buffer passed in, whose position moves forward by
 * exactly what is read or written.
 */
object FfiConverterTypeOtherState : FfiConverterRustBuffer<OtherState> {
    /**
     * Consumes the tag, then exactly the fields of the chosen variant, and leaves the buffer at
     * the start of the next value. A caller decoding a larger structure relies on this. Variants
     * without fields, such as tag 1, consume only the 4 tag bytes. Any tag outside 1..20,
     * including 0 or a negative number, throws RuntimeException after those 4 bytes have already
     * been consumed.
     */
    override fun read(buf: ByteBuffer) =
        when (buf.getInt()) {
            1 -> OtherState.PolicyRuleRoom
            2 -> OtherState.PolicyRuleServer
            3 -> OtherState.PolicyRuleUser
            // The optional string is decoded by its own converter, which also decides how an
            // absent value is laid out.
            4 -> OtherState.RoomAvatar(
                FfiConverterOptionalString.read(buf),
            )
            5 -> OtherState.RoomCanonicalAlias
            6 -> OtherState.RoomCreate(
                FfiConverterBoolean.read(buf),
            )
            7 -> OtherState.RoomEncryption
            8 -> OtherState.RoomGuestAccess
            9 -> OtherState.RoomHistoryVisibility(
                FfiConverterTypeHistoryVisibility.read(buf),
            )
            10 -> OtherState.RoomJoinRules(
                FfiConverterOptionalTypeJoinRule.read(buf),
            )
            11 -> OtherState.RoomName(
                FfiConverterOptionalString.read(buf),
            )
            12 -> OtherState.RoomPinnedEvents(
                FfiConverterTypeRoomPinnedEventsChange.read(buf),
            )
            // The six fields are read in this fixed order. Swapping any two here without doing the
            // same in allocationSize and write would shift every later byte and misread the rest
            // of the buffer.
            13 -> OtherState.RoomPowerLevels(
                FfiConverterMapTypeFfiTimelineEventTypeLong.read(buf),
                FfiConverterOptionalMapTypeFfiTimelineEventTypeLong.read(buf),
                FfiConverterMapStringLong.read(buf),
                FfiConverterOptionalMapStringLong.read(buf),
                FfiConverterTypePowerLevelChanges.read(buf),
                FfiConverterOptionalTypePowerLevelChanges.read(buf),
            )
            14 -> OtherState.RoomServerAcl
            15 -> OtherState.RoomThirdPartyInvite(
                FfiConverterOptionalString.read(buf),
            )
            16 -> OtherState.RoomTombstone
            17 -> OtherState.RoomTopic(
                FfiConverterOptionalString.read(buf),
            )
            18 -> OtherState.SpaceChild
            19 -> OtherState.SpaceParent
            // Tag 20 carries a plain string, unlike the optional strings of tags 4, 11, 15 and 17.
            20 -> OtherState.Custom(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * Gives the exact number of bytes write will emit: 4 for the tag plus the sum of each field's
     * own allocationSize, so a caller can size a buffer before writing. For example, RoomTopic
     * needs 4 plus the optional-string size of topic, while a field-less variant such as
     * SpaceChild needs just 4. The when has no else branch, so it compiles only while it covers
     * every variant.
     */
    override fun allocationSize(value: OtherState) =
        when (value) {
            is OtherState.PolicyRuleRoom ->
                (
                    4UL
                )
            is OtherState.PolicyRuleServer ->
                (
                    4UL
                )
            is OtherState.PolicyRuleUser ->
                (
                    4UL
                )
            is OtherState.RoomAvatar ->
                (
                    4UL +
                        FfiConverterOptionalString.allocationSize(value.url)
                    )
            is OtherState.RoomCanonicalAlias ->
                (
                    4UL
                )
            is OtherState.RoomCreate ->
                (
                    4UL +
                        FfiConverterBoolean.allocationSize(value.federate)
                    )
            is OtherState.RoomEncryption ->
                (
                    4UL
                )
            is OtherState.RoomGuestAccess ->
                (
                    4UL
                )
            is OtherState.RoomHistoryVisibility ->
                (
                    4UL +
                        FfiConverterTypeHistoryVisibility.allocationSize(value.historyVisibility)
                    )
            is OtherState.RoomJoinRules ->
                (
                    4UL +
                        FfiConverterOptionalTypeJoinRule.allocationSize(value.joinRule)
                    )
            is OtherState.RoomName ->
                (
                    4UL +
                        FfiConverterOptionalString.allocationSize(value.name)
                    )
            is OtherState.RoomPinnedEvents ->
                (
                    4UL +
                        FfiConverterTypeRoomPinnedEventsChange.allocationSize(value.change)
                    )
            is OtherState.RoomPowerLevels ->
                (
                    4UL +
                        FfiConverterMapTypeFfiTimelineEventTypeLong.allocationSize(value.events) +
                        FfiConverterOptionalMapTypeFfiTimelineEventTypeLong.allocationSize(value.previousEvents) +
                        FfiConverterMapStringLong.allocationSize(value.users) +
                        FfiConverterOptionalMapStringLong.allocationSize(value.previousUsers) +
                        FfiConverterTypePowerLevelChanges.allocationSize(value.thresholds) +
                        FfiConverterOptionalTypePowerLevelChanges.allocationSize(value.previousThresholds)
                    )
            is OtherState.RoomServerAcl ->
                (
                    4UL
                )
            is OtherState.RoomThirdPartyInvite ->
                (
                    4UL +
                        FfiConverterOptionalString.allocationSize(value.displayName)
                    )
            is OtherState.RoomTombstone ->
                (
                    4UL
                )
            is OtherState.RoomTopic ->
                (
                    4UL +
                        FfiConverterOptionalString.allocationSize(value.topic)
                    )
            is OtherState.SpaceChild ->
                (
                    4UL
                )
            is OtherState.SpaceParent ->
                (
                    4UL
                )
            is OtherState.Custom ->
                (
                    4UL +
                        FfiConverterString.allocationSize(value.eventType)
                    )
        }

    /**
     * Each putInt advances the buffer by 4 bytes, and each field converter then advances it by
     * that field's size. The buffer needs at least allocationSize(value) bytes remaining;
     * otherwise ByteBuffer throws BufferOverflowException, possibly after part of the value has
     * already been written.
     */
    override fun write(value: OtherState, buf: ByteBuffer) {
        // The tag written for each variant must mirror the case that read maps back to it. For
        // example, RoomPowerLevels is written as 13 and read back from 13.
        when (value) {
            is OtherState.PolicyRuleRoom -> {
                buf.putInt(1)
            }
            is OtherState.PolicyRuleServer -> {
                buf.putInt(2)
            }
            is OtherState.PolicyRuleUser -> {
                buf.putInt(3)
            }
            is OtherState.RoomAvatar -> {
                buf.putInt(4)
                FfiConverterOptionalString.write(value.url, buf)
            }
            is OtherState.RoomCanonicalAlias -> {
                buf.putInt(5)
            }
            is OtherState.RoomCreate -> {
                buf.putInt(6)
                FfiConverterBoolean.write(value.federate, buf)
            }
            is OtherState.RoomEncryption -> {
                buf.putInt(7)
            }
            is OtherState.RoomGuestAccess -> {
                buf.putInt(8)
            }
            is OtherState.RoomHistoryVisibility -> {
                buf.putInt(9)
                FfiConverterTypeHistoryVisibility.write(value.historyVisibility, buf)
            }
            is OtherState.RoomJoinRules -> {
                buf.putInt(10)
                FfiConverterOptionalTypeJoinRule.write(value.joinRule, buf)
            }
            is OtherState.RoomName -> {
                buf.putInt(11)
                FfiConverterOptionalString.write(value.name, buf)
            }
            is OtherState.RoomPinnedEvents -> {
                buf.putInt(12)
                FfiConverterTypeRoomPinnedEventsChange.write(value.change, buf)
            }
            is OtherState.RoomPowerLevels -> {
                // Field order must match read and allocationSize exactly: events, previousEvents,
                // users, previousUsers, thresholds, previousThresholds.
                buf.putInt(13)
                FfiConverterMapTypeFfiTimelineEventTypeLong.write(value.events, buf)
                FfiConverterOptionalMapTypeFfiTimelineEventTypeLong.write(value.previousEvents, buf)
                FfiConverterMapStringLong.write(value.users, buf)
                FfiConverterOptionalMapStringLong.write(value.previousUsers, buf)
                FfiConverterTypePowerLevelChanges.write(value.thresholds, buf)
                FfiConverterOptionalTypePowerLevelChanges.write(value.previousThresholds, buf)
            }
            is OtherState.RoomServerAcl -> {
                buf.putInt(14)
            }
            is OtherState.RoomThirdPartyInvite -> {
                buf.putInt(15)
                FfiConverterOptionalString.write(value.displayName, buf)
            }
            is OtherState.RoomTombstone -> {
                buf.putInt(16)
            }
            is OtherState.RoomTopic -> {
                buf.putInt(17)
                FfiConverterOptionalString.write(value.topic, buf)
            }
            is OtherState.SpaceChild -> {
                buf.putInt(18)
            }
            is OtherState.SpaceParent -> {
                buf.putInt(19)
            }
            is OtherState.Custom -> {
                buf.putInt(20)
                FfiConverterString.write(value.eventType, buf)
            }
        }
    }
}
