package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypePassPhrase : FfiConverterRustBuffer<PassPhrase?> {
    override fun read(buf: ByteBuffer): PassPhrase? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePassPhrase.read(buf)
    }

    override fun allocationSize(value: PassPhrase?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypePassPhrase.allocationSize(value)
        }
    }

    override fun write(value: PassPhrase?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePassPhrase.write(value, buf)
        }
    }
}
