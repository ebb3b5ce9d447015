package uniffi.ruma_events

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A byte buffer allocated and freed by the Rust side. Strings, records and enums cross the FFI in
 * it: capacity and len are u64 counts, data points at the bytes.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue: RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall { status ->
            UniffiLib.ffi_ruma_events_rustbuffer_alloc(size.toLong(), status)
        }.also {
            // A null pointer with a nonzero size means the allocation failed on the Rust side.
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall { status ->
            UniffiLib.ffi_ruma_events_rustbuffer_free(buf, status)
        }
    }

    /**
     * A view of the first len bytes, big-endian as every converter reads and writes them. It is
     * only valid until the buffer is freed.
     */
    fun asByteBuffer(): ByteBuffer? =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
