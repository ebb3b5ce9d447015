package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypeUploadSource : FfiConverterRustBuffer<UploadSource?> {
    override fun read(buf: ByteBuffer): UploadSource? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeUploadSource.read(buf)
    }

    override fun allocationSize(value: UploadSource?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeUploadSource.allocationSize(value)
        }
    }

    override fun write(value: UploadSource?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeUploadSource.write(value, buf)
        }
    }
}
