package uniffi.matrix_sdk_ui

/**
 * A failure of the binding itself or a Rust panic, not an error the API declares.
 */
class InternalException(message: String) : kotlin.Exception(message)
