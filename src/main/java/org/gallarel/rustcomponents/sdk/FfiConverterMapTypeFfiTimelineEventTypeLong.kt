/*
 * Serializes a map keyed by FfiTimelineEventType with Long values; keys go through
 * FfiConverterTypeFfiTimelineEventType and each value takes 8 bytes through FfiConverterLong.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte entry count, then each key followed by its value.
 */
public object FfiConverterMapTypeFfiTimelineEventTypeLong : FfiConverterRustBuffer<Map<FfiTimelineEventType, kotlin.Long>> {
    override fun read(buf: ByteBuffer): Map<FfiTimelineEventType, kotlin.Long> {
        val len = buf.getInt()
        // The capacity hint is the encoded count; each key is read before its value, matching the
        // order write uses.
        return buildMap<FfiTimelineEventType, kotlin.Long>(len) {
            repeat(len) {
                val k = FfiConverterTypeFfiTimelineEventType.read(buf)
                val v = FfiConverterLong.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<FfiTimelineEventType, kotlin.Long>): ULong {
        val spaceForMapSize = 4UL
        // Each entry costs the key's own size plus 8, so three entries need 4 plus the three key
        // sizes plus 24.
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeFfiTimelineEventType.allocationSize(k) +
            FfiConverterLong.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<FfiTimelineEventType, kotlin.Long>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The entries are written in the map's own iteration order.
        value.forEach { (k, v) ->
            FfiConverterTypeFfiTimelineEventType.write(k, buf)
            FfiConverterLong.write(v, buf)
        }
    }
}
