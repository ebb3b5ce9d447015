package org.gallarel.rustcomponents.sdk

import com.sun.jna.Native

// The functions the Kotlin side calls in the matrix_sdk_ffi library, bound by JNA direct mapping.
// Like IntegrityCheckingUniffiLib, names and signatures must stay exactly as the library exports
// them.

internal object UniffiLib {
    init {
        // The integrity checks run first, so a library of another contract version fails here
        // before any function below is bound.
        uniffiEnsureInitialized()
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "matrix_sdk_ffi"))
    }

    // Frees the Rust objects of wrappers that were never destroyed explicitly.
    val CLEANER: UniffiCleaner = UniffiCleaner.create()

    external fun uniffi_matrix_sdk_ffi_fn_clone_loginwithqrcodehandler(
        `handle`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): Long

    external fun uniffi_matrix_sdk_ffi_fn_free_loginwithqrcodehandler(
        `handle`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): Unit

    external fun uniffi_matrix_sdk_ffi_fn_method_loginwithqrcodehandler_generate(
        `ptr`: Long, `progressListener`: Long,
    ): Long

    external fun uniffi_matrix_sdk_ffi_fn_method_loginwithqrcodehandler_scan(
        `ptr`: Long, `qrCodeData`: Long, `progressListener`: Long,
    ): Long

    external fun ffi_matrix_sdk_ffi_rustbuffer_alloc(
        `size`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue

    external fun ffi_matrix_sdk_ffi_rustbuffer_free(
        `buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus,
    ): Unit

    external fun ffi_matrix_sdk_ffi_rust_future_poll_void(
        `handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long,
    ): Unit

    external fun ffi_matrix_sdk_ffi_rust_future_complete_void(
        `handle`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): Unit

    external fun ffi_matrix_sdk_ffi_rust_future_free_void(
        `handle`: Long,
    ): Unit
}
