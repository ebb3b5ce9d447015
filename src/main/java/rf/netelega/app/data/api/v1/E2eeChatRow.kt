package rf.netelega.app.data.api.v1

/**
 * Render-ready snapshot of one Rust-SDK [org.gallarel.rustcomponents.sdk.TimelineItem].
 *
 * Every [E2eeChatRow] is a pure-value copy: a row keeps only this
 * data, never an SDK object.
 */
class E2eeChatRow(
    val key: String,
    val kind: Kind,
    // Message rows only:
    /** SDK event id once a confirmed remote event exists. */
    val eventId: String? = null,
    val sender: String? = null,
    val own: Boolean = false,
    val timestamp: ULong? = null,
    val text: String? = null,
    val replyTo: String? = null,
    val edited: Boolean = false,
    /** The SDK grounds this own row as an editable text event. */
    val editable: Boolean = false,
    // Attachment rows only:
    val mime: String? = null,
    val videoNote: Boolean = false,
    // State:
    val sendState: SendState = SendState.RECEIVED,
    /** Row-scoped ShieldState verdict. */
    val trust: Trust = Trust.UNKNOWN,
) {
    /**
     * DATE, READ_MARKER and START rows carry only a key, plus a timestamp for DATE. UNSUPPORTED
     * also covers any other virtual item.
     */
    enum class Kind { TEXT, PHOTO, VIDEO, ATTACHMENT, DELETED, UNDECRYPTABLE, UNSUPPORTED, DATE, READ_MARKER, START }

    /**
     * RECEIVED is the default. An own remote event with no local send state is reported as SENT
     * instead.
     */
    enum class SendState { PENDING, FAILED, SENT, RECEIVED }

    /** ShieldState of THIS row against its own sender. */
    enum class Trust { UNKNOWN, WARNING, NO_WARNING }

    /** A file attachment that is itself an image, so its card can show it. */
    val hasEmbeddedThumbnail: Boolean get() = kind == Kind.ATTACHMENT && mime?.startsWith("image/") == true

    // Plaintext-free diagnostics: toString() must never surface
    // message content.
    override fun toString(): String =
        "E2eeChatRow(kind=$kind, sendState=$sendState)"
}
