/*
 * Serializes EmbeddedEventDetails as a 4-byte variant tag (1 Unavailable, 2 Pending, 3 Ready, 4
 * Error) followed by that variant's fields, each written and read through its own converter. The
 * buffer carries no field names, so read, allocationSize and write must keep identical tag numbers
 * and field order.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypeEmbeddedEventDetails : FfiConverterRustBuffer<EmbeddedEventDetails> {
    override fun read(buf: ByteBuffer) = when(buf.getInt()) {
        // Unavailable and Pending carry no data, so only the tag is consumed.
        1 -> EmbeddedEventDetails.Unavailable
        2 -> EmbeddedEventDetails.Pending
        // Ready's five fields are decoded by position: content, sender, sender profile, timestamp,
        // then event or transaction id, the same order write uses.
        3 -> EmbeddedEventDetails.Ready(
            FfiConverterTypeTimelineItemContent.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeProfileDetails.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeEventOrTransactionId.read(buf),
            )
        4 -> EmbeddedEventDetails.Error(
            FfiConverterString.read(buf),
            )
        else -> throw RuntimeException("invalid enum value, something is very wrong!!")
    }

    /**
     * Variants without data take exactly 4 bytes; Ready adds the sizes of all five fields, so a
     * new field needs a matching term here.
     */
    override fun allocationSize(value: EmbeddedEventDetails) = when(value) {
        is EmbeddedEventDetails.Unavailable -> (
         4UL)
        is EmbeddedEventDetails.Pending -> (
         4UL)
        is EmbeddedEventDetails.Ready -> (
         4UL +
                FfiConverterTypeTimelineItemContent.allocationSize(value.content) +
                FfiConverterString.allocationSize(value.sender) +
                FfiConverterTypeProfileDetails.allocationSize(value.senderProfile) +
                FfiConverterULong.allocationSize(value.timestamp) +
                FfiConverterTypeEventOrTransactionId.allocationSize(value.eventOrTransactionId))
        is EmbeddedEventDetails.Error -> (
         4UL +
                FfiConverterString.allocationSize(value.message))
    }

    override fun write(value: EmbeddedEventDetails, buf: ByteBuffer) {
        when(value) {
            is EmbeddedEventDetails.Unavailable -> {
                buf.putInt(1)
                Unit
            }
            is EmbeddedEventDetails.Pending -> {
                buf.putInt(2)
                Unit
            }
            is EmbeddedEventDetails.Ready -> {
                // Writing these fields in any order other than the one read expects would make
                // read misinterpret the bytes that follow.
                buf.putInt(3)
                FfiConverterTypeTimelineItemContent.write(value.content, buf)
                FfiConverterString.write(value.sender, buf)
                FfiConverterTypeProfileDetails.write(value.senderProfile, buf)
                FfiConverterULong.write(value.timestamp, buf)
                FfiConverterTypeEventOrTransactionId.write(value.eventOrTransactionId, buf)
                Unit
            }
            is EmbeddedEventDetails.Error -> {
                buf.putInt(4)
                FfiConverterString.write(value.message, buf)
                Unit
            }
        }
    }
}
