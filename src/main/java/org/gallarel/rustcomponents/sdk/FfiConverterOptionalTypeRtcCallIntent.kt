package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypeRtcCallIntent : FfiConverterRustBuffer<RtcCallIntent?> {
    override fun read(buf: ByteBuffer): RtcCallIntent? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRtcCallIntent.read(buf)
    }

    override fun allocationSize(value: RtcCallIntent?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeRtcCallIntent.allocationSize(value)
        }
    }

    override fun write(value: RtcCallIntent?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRtcCallIntent.write(value, buf)
        }
    }
}
