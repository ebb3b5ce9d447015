package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalMapTypeFfiTimelineEventTypeLong : FfiConverterRustBuffer<Map<FfiTimelineEventType, kotlin.Long>?> {
    override fun read(buf: ByteBuffer): Map<FfiTimelineEventType, kotlin.Long>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterMapTypeFfiTimelineEventTypeLong.read(buf)
    }

    override fun allocationSize(value: Map<FfiTimelineEventType, kotlin.Long>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterMapTypeFfiTimelineEventTypeLong.allocationSize(value)
        }
    }

    override fun write(value: Map<FfiTimelineEventType, kotlin.Long>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterMapTypeFfiTimelineEventTypeLong.write(value, buf)
        }
    }
}
