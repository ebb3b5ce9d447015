package org.gallarel.rustcomponents.sdk

/**
 * Turns the error value a failed call left in its status into the Kotlin exception to throw.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}
