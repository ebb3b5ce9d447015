package uniffi.matrix_sdk_ui

import com.sun.jna.Structure

/**
 * Filled in by every Rust call: code 0 is success, 1 an error whose value is in error_buf, 2 a
 * panic whose message, if any, is in error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    fun isSuccess(): Boolean {
        return code == UNIFFI_CALL_SUCCESS
    }

    fun isError(): Boolean {
        return code == UNIFFI_CALL_ERROR
    }

    fun isPanic(): Boolean {
        return code == UNIFFI_CALL_UNEXPECTED_ERROR
    }

    companion object {
        const val UNIFFI_CALL_SUCCESS = 0.toByte()
        const val UNIFFI_CALL_ERROR = 1.toByte()
        const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()
    }
}
