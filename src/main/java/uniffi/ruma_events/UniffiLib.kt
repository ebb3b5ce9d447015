package uniffi.ruma_events

import com.sun.jna.Native

// The functions of this component that the Kotlin side calls. Its code is part of the
// matrix_sdk_ffi library.

internal object UniffiLib {
    init {
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "ruma_events"))
    }

    external fun ffi_ruma_events_rustbuffer_alloc(
        `size`: Long, uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue

    external fun ffi_ruma_events_rustbuffer_free(
        `buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus,
    ): Unit
}

/**
 * The library to load: the system property uniffi.component.<name>.libraryOverride when set, else
 * matrix_sdk_ffi.
 */
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "matrix_sdk_ffi"
}
