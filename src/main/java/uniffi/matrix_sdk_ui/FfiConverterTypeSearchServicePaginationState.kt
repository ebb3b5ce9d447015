package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * Encodes the state as a 4-byte variant tag followed by that variant's fields. read, write and
 * allocationSize must agree on tag numbers and field order.
 */
public object FfiConverterTypeSearchServicePaginationState : FfiConverterRustBuffer<SearchServicePaginationState> {
    override fun read(buf: ByteBuffer): SearchServicePaginationState {
        // Tags start at 1. Any other value means the buffer is out of step, so reading fails
        // instead of guessing a variant.
        return when (buf.getInt()) {
            1 -> SearchServicePaginationState.Idle(
                endReached = FfiConverterBoolean.read(buf),
            )
            2 -> SearchServicePaginationState.Loading
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must equal the bytes write emits. For example, Loading is exactly 4.
     */
    override fun allocationSize(value: SearchServicePaginationState) = when(value) {
        is SearchServicePaginationState.Idle -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.endReached)
            )
        }
        is SearchServicePaginationState.Loading -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: SearchServicePaginationState, buf: ByteBuffer) {
        when(value) {
            is SearchServicePaginationState.Idle -> {
                buf.putInt(1)
                FfiConverterBoolean.write(value.endReached, buf)
                Unit
            }
            is SearchServicePaginationState.Loading -> {
                buf.putInt(2)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
