// Stand-in for the native matrix_sdk_ffi library, which cannot be had here: what the other
// stand-in files share. Nothing native is loaded; every call that needs the Rust SDK throws.
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal fun withoutNativeLibrary(): Nothing =
    throw UnsupportedOperationException("matrix_sdk_ffi is not available")

/**
 * Base of the stand-in objects. They hold no Rust object, so destroying one frees nothing.
 */
abstract class StandInObject : Disposable, AutoCloseable {
    override fun destroy() = Unit

    override fun close() = destroy()
}

/**
 * Converter of a type whose bytes only the native library's bindings define.
 */
open class StandInConverter<T> : FfiConverterRustBuffer<T> {
    override fun read(buf: ByteBuffer): T = withoutNativeLibrary()

    override fun allocationSize(value: T): ULong = withoutNativeLibrary()

    override fun write(value: T, buf: ByteBuffer) = withoutNativeLibrary()
}

/**
 * Converter of an object or callback type, which crosses as an 8-byte handle.
 */
open class StandInHandleConverter<T> : FfiConverter<T, Long> {
    override fun lift(value: Long): T = withoutNativeLibrary()

    override fun lower(value: T): Long = withoutNativeLibrary()

    override fun read(buf: ByteBuffer): T = lift(buf.getLong())

    override fun allocationSize(value: T) = 8UL

    override fun write(value: T, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
