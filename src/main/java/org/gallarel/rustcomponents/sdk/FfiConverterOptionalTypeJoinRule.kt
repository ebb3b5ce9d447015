package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypeJoinRule : FfiConverterRustBuffer<JoinRule?> {
    override fun read(buf: ByteBuffer): JoinRule? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeJoinRule.read(buf)
    }

    override fun allocationSize(value: JoinRule?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeJoinRule.allocationSize(value)
        }
    }

    override fun write(value: JoinRule?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeJoinRule.write(value, buf)
        }
    }
}
