package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * Same layout as the other pagination states: a 4-byte tag, then endReached only for Idle. Tag
 * numbers must match between read and write.
 */
public object FfiConverterTypeSpaceRoomListPaginationState : FfiConverterRustBuffer<SpaceRoomListPaginationState> {
    override fun read(buf: ByteBuffer): SpaceRoomListPaginationState {
        // An unknown tag throws, because every later value in the buffer would be misaligned.
        return when (buf.getInt()) {
            1 -> SpaceRoomListPaginationState.Idle(
                endReached = FfiConverterBoolean.read(buf),
            )
            2 -> SpaceRoomListPaginationState.Loading
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must match what write emits, so Loading is just the 4-byte tag.
     */
    override fun allocationSize(value: SpaceRoomListPaginationState) = when(value) {
        is SpaceRoomListPaginationState.Idle -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.endReached)
            )
        }
        is SpaceRoomListPaginationState.Loading -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: SpaceRoomListPaginationState, buf: ByteBuffer) {
        when(value) {
            is SpaceRoomListPaginationState.Idle -> {
                buf.putInt(1)
                FfiConverterBoolean.write(value.endReached, buf)
                Unit
            }
            is SpaceRoomListPaginationState.Loading -> {
                buf.putInt(2)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
