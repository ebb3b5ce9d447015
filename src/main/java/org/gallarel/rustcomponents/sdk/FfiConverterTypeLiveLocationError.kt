/*
 * Converts LiveLocationException values to and from a buffer, using a 4-byte Int tag from 1 to 7
 * to choose the subclass. read builds each subclass from a string that follows the tag. write puts
 * out only the tag, and allocationSize reports the fixed 4 bytes that this takes.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal object FfiConverterTypeLiveLocationError : FfiConverterRustBuffer<LiveLocationException> {
    override fun read(buf: ByteBuffer): LiveLocationException {
        // Every known tag is followed by one string read into the exception; an unknown tag throws
        // RuntimeException.
        return when(buf.getInt()) {
            1 -> LiveLocationException.Network(FfiConverterString.read(buf))
            2 -> LiveLocationException.NotFound(FfiConverterString.read(buf))
            3 -> LiveLocationException.Redacted(FfiConverterString.read(buf))
            4 -> LiveLocationException.Stripped(FfiConverterString.read(buf))
            5 -> LiveLocationException.NotLive(FfiConverterString.read(buf))
            6 -> LiveLocationException.Deserialization(FfiConverterString.read(buf))
            7 -> LiveLocationException.Other(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Always 4, because write puts only the Int tag for each variant and no string.
     */
    override fun allocationSize(value: LiveLocationException): ULong = 4UL

    override fun write(value: LiveLocationException, buf: ByteBuffer) {
        // The numbers written here must match those in read; for example, NotLive is 5 in both.
        when(value) {
            is LiveLocationException.Network -> {
                buf.putInt(1)
                Unit
            }
            is LiveLocationException.NotFound -> {
                buf.putInt(2)
                Unit
            }
            is LiveLocationException.Redacted -> {
                buf.putInt(3)
                Unit
            }
            is LiveLocationException.Stripped -> {
                buf.putInt(4)
                Unit
            }
            is LiveLocationException.NotLive -> {
                buf.putInt(5)
                Unit
            }
            is LiveLocationException.Deserialization -> {
                buf.putInt(6)
                Unit
            }
            is LiveLocationException.Other -> {
                buf.putInt(7)
                Unit
            }
        }
    }
}
