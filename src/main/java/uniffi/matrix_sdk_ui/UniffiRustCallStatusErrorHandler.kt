package uniffi.matrix_sdk_ui

/**
 * Turns the error value a failed call left in its status into the Kotlin exception to throw.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}
