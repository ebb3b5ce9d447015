package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Encodes EventOrTransactionId as tag 1 with an event id string or tag 2 with a transaction id
 * string.
 */
object FfiConverterTypeEventOrTransactionId: FfiConverterRustBuffer<EventOrTransactionId> {
    override fun read(buf: ByteBuffer): EventOrTransactionId {
        // Any other tag, including 0, throws rather than guessing a variant.
        return when(buf.getInt()) {
            1 -> EventOrTransactionId.EventId(
                FfiConverterString.read(buf),
                )
            2 -> EventOrTransactionId.TransactionId(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Both variants cost 4 tag bytes plus the string's encoded size. The same text therefore takes
     * the same space in either form.
     */
    override fun allocationSize(value: EventOrTransactionId): ULong {
        return when(value) {
            is EventOrTransactionId.EventId -> (
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                    4UL
                    + FfiConverterString.allocationSize(value.eventId)
                    )
            is EventOrTransactionId.TransactionId -> (
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                    4UL
                    + FfiConverterString.allocationSize(value.transactionId)
                    )
        }
    }

    /**
     * Only the tag separates the two forms. Writing 1 for a TransactionId would read back as an
     * EventId with the same text.
     */
    override fun write(value: EventOrTransactionId, buf: ByteBuffer) {
        when(value) {
            is EventOrTransactionId.EventId -> {
                buf.putInt(1)
                FfiConverterString.write(value.eventId, buf)
                Unit
            }
            is EventOrTransactionId.TransactionId -> {
                buf.putInt(2)
                FfiConverterString.write(value.transactionId, buf)
                Unit
            }
        }.let { /* used as an expression so the when must be exhaustive */ }
    }
}
