/*
 * Serializes a String-keyed map of IgnoredUser records, delegating keys to FfiConverterString and
 * values to FfiConverterTypeIgnoredUser; the bytes carry no separators, so key and value must be
 * read in the order written.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte entry count, then each key followed by its value.
 */
public object FfiConverterMapStringTypeIgnoredUser : FfiConverterRustBuffer<Map<kotlin.String, IgnoredUser>> {
    override fun read(buf: ByteBuffer): Map<kotlin.String, IgnoredUser> {
        val len = buf.getInt()
        return buildMap<kotlin.String, IgnoredUser>(len) {
            // Reads exactly len pairs; a repeated key overwrites the earlier value.
            repeat(len) {
                val k = FfiConverterString.read(buf)
                val v = FfiConverterTypeIgnoredUser.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<kotlin.String, IgnoredUser>): ULong {
        val spaceForMapSize = 4UL
        // An empty map needs only the 4 bytes for its count.
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterString.allocationSize(k) +
            FfiConverterTypeIgnoredUser.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<kotlin.String, IgnoredUser>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The entries are written in the map's own iteration order.
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterTypeIgnoredUser.write(v, buf)
        }
    }
}
