package org.gallarel.rustcomponents.sdk

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public open class LoginWithQrCodeHandler: Disposable, AutoCloseable, LoginWithQrCodeHandlerInterface
{

    @Suppress("UNUSED_PARAMETER")
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // Registers a cleanup that frees the Rust object when this wrapper becomes unreachable, or
        // earlier through clean() once the call counter reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noHandle: NoHandle) {
        // A zero handle with no cleanable means destroy frees nothing, and any method call fails
        // in uniffiCloneHandle.
        this.handle = 0L
        this.cleanable = null
    }

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the object's own reference, which destroy drops; each running call adds one.
    private val callCounter = AtomicLong(1L)

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    val uniffiIsDestroyed: Boolean
        get() = this.wasDestroyed.get()

    private class UniffiCleanAction(private val handle: Long): Runnable {
        override fun run() {
            // A zero handle has no Rust object behind it, so there is nothing to free.
            if (handle == 0L) {
                return
            }
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.uniffi_matrix_sdk_ffi_fn_free_loginwithqrcodehandler(
                handle,
                status
            )
            uniffiCheckCallStatus(handler, status)
        }
    }

    public fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        val handler = UniffiNullRustCallStatusErrorHandler
        val status = UniffiRustCallStatus()
        val clonedHandle = UniffiLib.uniffi_matrix_sdk_ffi_fn_clone_loginwithqrcodehandler(
            handle,
            status
        )
        uniffiCheckCallStatus(handler, status)
        return clonedHandle
    }

    override fun destroy() {
        // This decrement always matches the initial count of 1 given at creation time
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L) {
            cleanable?.clean()
        }
    }

    @Synchronized
    override fun close() {
        // Repeated close calls do nothing, because compareAndSet in destroy succeeds only once.
        this.destroy()
    }
    
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuse rather than wrap around to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block gets a clone from uniffiCloneHandle, not handle itself.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }
    
    @Throws(HumanQrLoginException::class)
    override suspend fun `generate`(`progressListener`: GeneratedQrLoginProgressListener): Unit {
        // Suspend invocations of the Rust method until it completes.

        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_method_loginwithqrcodehandler_generate(
                    thisHandle,
                    FfiConverterTypeGeneratedQrLoginProgressListener.lower(`progressListener`),
                )
            },
            { future, callback, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            
            // Error FFI converter
            HumanQrLoginException.ErrorHandler,
            
        )
    }
    
    
    @Throws(HumanQrLoginException::class)
    override suspend fun `scan`(`qrCodeData`: QrCodeData, `progressListener`: QrLoginProgressListener): Unit {
        // Suspend invocations of the Rust method until it completes.

        return uniffiRustCallAsync(
            callWithHandle { thisHandle ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_method_loginwithqrcodehandler_scan(
                    thisHandle,
                    FfiConverterTypeQrCodeData.lower(`qrCodeData`),
                    FfiConverterTypeQrLoginProgressListener.lower(`progressListener`),
                )
            },
            { future, callback, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            
            // Error FFI converter
            HumanQrLoginException.ErrorHandler,
            
        )
    }
    
    
    
    companion object
    
}
