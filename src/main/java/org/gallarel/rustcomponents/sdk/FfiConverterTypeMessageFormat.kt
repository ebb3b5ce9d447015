package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Tag 1 is Html and tag 2 is Unknown. read, allocationSize and write must agree on both tags and
 * on the field order.
 */
object FfiConverterTypeMessageFormat: FfiConverterRustBuffer<MessageFormat> {
    override fun read(buf: ByteBuffer): MessageFormat {
        // Any tag other than 1 or 2 throws. By then the 4-byte tag has already been consumed from
        // the buffer.
        return when(buf.getInt()) {
            1 -> MessageFormat.Html
            2 -> MessageFormat.Unknown(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: MessageFormat): ULong {
        return when(value) {
            is MessageFormat.Html -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is MessageFormat.Unknown -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.format)
                )
        }
    }

    override fun write(value: MessageFormat, buf: ByteBuffer) {
        when(value) {
            is MessageFormat.Html -> {
                buf.putInt(1)
                Unit
            }
            is MessageFormat.Unknown -> {
                buf.putInt(2)
                FfiConverterString.write(value.format, buf)
            }
        }.let { /* this makes the `when` an expression which will fail to compile if new values are added. */ }
    }
}
