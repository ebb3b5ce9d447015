package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypeMentions : FfiConverterRustBuffer<Mentions?> {
    override fun read(buf: ByteBuffer): Mentions? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMentions.read(buf)
    }

    override fun allocationSize(value: Mentions?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeMentions.allocationSize(value)
        }
    }

    override fun write(value: Mentions?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMentions.write(value, buf)
        }
    }
}
