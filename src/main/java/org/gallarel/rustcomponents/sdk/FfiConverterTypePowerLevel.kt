/*
 * Converts PowerLevel to and from a 4-byte tag, 1 for Infinite and 2 for Value, where Value is
 * followed by its Long.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypePowerLevel : FfiConverterRustBuffer<PowerLevel> {
    override fun read(buf: ByteBuffer): PowerLevel {
        return when (buf.getInt()) {
            1 -> PowerLevel.Infinite
            2 -> PowerLevel.Value(FfiConverterLong.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: PowerLevel): ULong {
        // Infinite needs only the tag; Value needs the tag plus the Long converter's size.
        return when (value) {
            is PowerLevel.Infinite -> 4UL
            is PowerLevel.Value -> 4UL + FfiConverterLong.allocationSize(value.value)
        }
    }

    override fun write(value: PowerLevel, buf: ByteBuffer) {
        // The .let { } makes the when an expression, so the compiler checks that both variants are
        // covered.
        when (value) {
            is PowerLevel.Infinite -> {
                buf.putInt(1)
                Unit
            }
            is PowerLevel.Value -> {
                buf.putInt(2)
                FfiConverterLong.write(value.value, buf)
            }
        }.let { }
    }
}
