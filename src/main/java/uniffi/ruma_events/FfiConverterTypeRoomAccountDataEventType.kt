package uniffi.ruma_events

import java.nio.ByteBuffer

/**
 * Uses the same tag-then-fields layout as the MessageLikeEventType converter, with its own tag
 * space from 1 to 8. Only Custom carries a string after its tag. These tags are unrelated to the
 * other converter's, so 1 here means FullyRead, not Audio.
 */
public object FfiConverterTypeRoomAccountDataEventType: FfiConverterRustBuffer<RoomAccountDataEventType> {
    override fun read(buf: ByteBuffer): RoomAccountDataEventType {
        // Reads a 4-byte tag in the buffer's byte order. A tag of 0, a negative tag or any value
        // above 8 throws.
        return when(buf.getInt()) {
            1 -> RoomAccountDataEventType.FullyRead
            2 -> RoomAccountDataEventType.Tag
            3 -> RoomAccountDataEventType.MarkedUnread
            4 -> RoomAccountDataEventType.UnstableMarkedUnread
            5 -> RoomAccountDataEventType.MediaPreviewConfig
            6 -> RoomAccountDataEventType.UnstableMediaPreviewConfig
            7 -> RoomAccountDataEventType.SpaceOrder
            // The string is read immediately after tag 8, in the order write emits them.
            8 -> RoomAccountDataEventType.Custom(
                FfiConverterTypePrivateString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must match the bytes write emits for the same value. Fieldless variants take 4 bytes, and
     * Custom takes 4 plus its string's size.
     */
    override fun allocationSize(value: RoomAccountDataEventType): ULong {
        return when(value) {
            is RoomAccountDataEventType.FullyRead -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.Tag -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.MarkedUnread -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.UnstableMarkedUnread -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.MediaPreviewConfig -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.UnstableMediaPreviewConfig -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.SpaceOrder -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is RoomAccountDataEventType.Custom -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypePrivateString.allocationSize(value.v1)
                )
        }
    }

    override fun write(value: RoomAccountDataEventType, buf: ByteBuffer) {
        when(value) {
            is RoomAccountDataEventType.FullyRead -> {
                buf.putInt(1)
                Unit
            }
            is RoomAccountDataEventType.Tag -> {
                buf.putInt(2)
                Unit
            }
            is RoomAccountDataEventType.MarkedUnread -> {
                buf.putInt(3)
                Unit
            }
            is RoomAccountDataEventType.UnstableMarkedUnread -> {
                buf.putInt(4)
                Unit
            }
            is RoomAccountDataEventType.MediaPreviewConfig -> {
                buf.putInt(5)
                Unit
            }
            is RoomAccountDataEventType.UnstableMediaPreviewConfig -> {
                buf.putInt(6)
                Unit
            }
            is RoomAccountDataEventType.SpaceOrder -> {
                buf.putInt(7)
                Unit
            }
            is RoomAccountDataEventType.Custom -> {
                // Tag 8 goes first, then the string, because read consumes them in that order.
                buf.putInt(8)
                FfiConverterTypePrivateString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
