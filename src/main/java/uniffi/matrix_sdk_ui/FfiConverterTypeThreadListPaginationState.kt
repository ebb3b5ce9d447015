package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * Tag 1 is Idle with its endReached flag, and tag 2 is Loading with no payload. write must use
 * these exact numbers.
 */
public object FfiConverterTypeThreadListPaginationState : FfiConverterRustBuffer<ThreadListPaginationState> {
    override fun read(buf: ByteBuffer): ThreadListPaginationState {
        // Rejects tags outside 1 and 2 rather than reading on from a misaligned position.
        return when (buf.getInt()) {
            1 -> ThreadListPaginationState.Idle(
                endReached = FfiConverterBoolean.read(buf),
            )
            2 -> ThreadListPaginationState.Loading
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The buffer is sized from this, so it must count every byte write puts out.
     */
    override fun allocationSize(value: ThreadListPaginationState) = when(value) {
        is ThreadListPaginationState.Idle -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.endReached)
            )
        }
        is ThreadListPaginationState.Loading -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: ThreadListPaginationState, buf: ByteBuffer) {
        when(value) {
            is ThreadListPaginationState.Idle -> {
                buf.putInt(1)
                FfiConverterBoolean.write(value.endReached, buf)
                Unit
            }
            is ThreadListPaginationState.Loading -> {
                buf.putInt(2)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
