package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Five variants with tags 1 to 5. A new variant needs a fresh tag, added consistently to read,
 * write and allocationSize.
 */
public object FfiConverterTypeWidgetEventFilter : FfiConverterRustBuffer<WidgetEventFilter> {
    override fun read(buf: ByteBuffer): WidgetEventFilter =
        when (buf.getInt()) {
            1 -> WidgetEventFilter.MessageLikeWithType(
                FfiConverterString.read(buf),
            )
            2 -> WidgetEventFilter.RoomMessageWithMsgtype(
                FfiConverterString.read(buf),
            )
            3 -> WidgetEventFilter.StateWithType(
                FfiConverterString.read(buf),
            )
            // StateWithTypeAndStateKey is the only two-field variant: the event type comes first,
            // then the state key.
            4 -> WidgetEventFilter.StateWithTypeAndStateKey(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
            )
            // ToDevice has the same single-string shape as MessageLikeWithType and StateWithType.
            // Only the tag tells them apart, so tags must never be reused.
            5 -> WidgetEventFilter.ToDevice(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * Every variant costs 4 bytes for the tag plus its string fields. For example,
     * StateWithTypeAndStateKey is 4 plus the sizes of both strings.
     */
    override fun allocationSize(value: WidgetEventFilter): ULong =
        when (value) {
            is WidgetEventFilter.MessageLikeWithType -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`eventType`)
                )
            }
            is WidgetEventFilter.RoomMessageWithMsgtype -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`msgtype`)
                )
            }
            is WidgetEventFilter.StateWithType -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`eventType`)
                )
            }
            is WidgetEventFilter.StateWithTypeAndStateKey -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`eventType`)
                        + FfiConverterString.allocationSize(value.`stateKey`)
                )
            }
            is WidgetEventFilter.ToDevice -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`eventType`)
                )
            }
        }

    override fun write(value: WidgetEventFilter, buf: ByteBuffer) {
        when (value) {
            is WidgetEventFilter.MessageLikeWithType -> {
                buf.putInt(1)
                FfiConverterString.write(value.`eventType`, buf)
            }
            is WidgetEventFilter.RoomMessageWithMsgtype -> {
                buf.putInt(2)
                FfiConverterString.write(value.`msgtype`, buf)
            }
            is WidgetEventFilter.StateWithType -> {
                buf.putInt(3)
                FfiConverterString.write(value.`eventType`, buf)
            }
            is WidgetEventFilter.StateWithTypeAndStateKey -> {
                // Tag 4 must match the read branch, and eventType must be written before stateKey.
                buf.putInt(4)
                FfiConverterString.write(value.`eventType`, buf)
                FfiConverterString.write(value.`stateKey`, buf)
            }
            is WidgetEventFilter.ToDevice -> {
                buf.putInt(5)
                FfiConverterString.write(value.`eventType`, buf)
            }
        }
    }
}
