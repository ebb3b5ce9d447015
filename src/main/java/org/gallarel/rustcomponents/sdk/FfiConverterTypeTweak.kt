package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Encodes a Tweak as a 4-byte variant tag followed by that variant's fields. read, write and
 * allocationSize must agree on both the tag numbers and the field order.
 */
public object FfiConverterTypeTweak : FfiConverterRustBuffer<Tweak> {
    override fun read(buf: ByteBuffer): Tweak =
        when (buf.getInt()) {
            1 -> Tweak.Sound(
                FfiConverterString.read(buf),
            )
            2 -> Tweak.Highlight(
                FfiConverterBoolean.read(buf),
            )
            // Custom carries name then value, both strings. Swapping these two reads would
            // silently exchange them, with no error.
            3 -> Tweak.Custom(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    override fun allocationSize(value: Tweak): ULong =
        when (value) {
            is Tweak.Sound -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`value`)
                )
            }
            is Tweak.Highlight -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterBoolean.allocationSize(value.`value`)
                )
            }
            is Tweak.Custom -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`name`)
                        + FfiConverterString.allocationSize(value.`value`)
                )
            }
        }

    override fun write(value: Tweak, buf: ByteBuffer) {
        when (value) {
            is Tweak.Sound -> {
                buf.putInt(1)
                FfiConverterString.write(value.`value`, buf)
            }
            is Tweak.Highlight -> {
                buf.putInt(2)
                FfiConverterBoolean.write(value.`value`, buf)
            }
            is Tweak.Custom -> {
                buf.putInt(3)
                FfiConverterString.write(value.`name`, buf)
                FfiConverterString.write(value.`value`, buf)
            }
        }
    }
}
