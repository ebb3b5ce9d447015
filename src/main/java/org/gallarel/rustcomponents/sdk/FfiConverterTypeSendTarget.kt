/*
 * Encodes and decodes SendTarget as a 4-byte tag: 1 for Event, 2 for Edit, 3 for Redaction and 4
 * for Reaction. Only Reaction is followed by a payload, its key string. read, write and
 * allocationSize must keep these numbers and this layout in step.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeSendTarget : FfiConverterRustBuffer<SendTarget> {
    override fun read(buf: ByteBuffer): SendTarget {
        return when (buf.getInt()) {
            1 -> SendTarget.Event
            2 -> SendTarget.Edit
            3 -> SendTarget.Redaction
            // The key string is read right after the tag. Any tag other than 1 to 4 throws after
            // four bytes have been consumed.
            4 -> SendTarget.Reaction(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Event, Edit and Redaction need just the 4-byte tag, and Reaction adds whatever
     * FfiConverterString reports for the key.
     */
    override fun allocationSize(value: SendTarget) = when (value) {
        is SendTarget.Event -> {
            // Size of the Int value
            4UL
        }
        is SendTarget.Edit -> {
            // Size of the Int value
            4UL
        }
        is SendTarget.Redaction -> {
            // Size of the Int value
            4UL
        }
        is SendTarget.Reaction -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterString.allocationSize(value.`key`)
                )
        }
    }

    override fun write(value: SendTarget, buf: ByteBuffer) {
        when (value) {
            is SendTarget.Event -> {
                buf.putInt(1)
                Unit
            }
            is SendTarget.Edit -> {
                buf.putInt(2)
                Unit
            }
            is SendTarget.Redaction -> {
                buf.putInt(3)
                Unit
            }
            is SendTarget.Reaction -> {
                // The key is written right after tag 4, the position read expects it in.
                buf.putInt(4)
                FfiConverterString.write(value.`key`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
