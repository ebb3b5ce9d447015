package uniffi.ruma_events

/**
 * A failure of the binding itself or a Rust panic, not an error the API declares.
 */
class InternalException(message: String) : kotlin.Exception(message)
