/*
 * Serializes a String-to-Long map into a RustBuffer, delegating keys to FfiConverterString and
 * values to FfiConverterLong; read, allocationSize and write must agree on the count-then-pairs
 * layout.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte entry count, then each key followed by its value.
 */
public object FfiConverterMapStringLong : FfiConverterRustBuffer<Map<kotlin.String, kotlin.Long>> {
    override fun read(buf: ByteBuffer): Map<kotlin.String, kotlin.Long> {
        val len = buf.getInt()
        // Entries are read in buffer order; a repeated key keeps its last value, leaving fewer
        // entries than the count.
        return buildMap<kotlin.String, kotlin.Long>(len) {
            repeat(len) {
                val k = FfiConverterString.read(buf)
                val v = FfiConverterLong.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<kotlin.String, kotlin.Long>): ULong {
        // For two entries the total is 4 plus both key sizes plus 16 for the two Longs.
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterString.allocationSize(k) +
            FfiConverterLong.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<kotlin.String, kotlin.Long>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The entries are written in the map's own iteration order.
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterLong.write(v, buf)
        }
    }
}
