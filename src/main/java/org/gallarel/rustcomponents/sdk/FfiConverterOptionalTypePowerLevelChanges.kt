package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Null is written as a single 0 byte; otherwise a 1 byte precedes the value, so its size is 1 plus
 * the inner size.
 */
public object FfiConverterOptionalTypePowerLevelChanges : FfiConverterRustBuffer<PowerLevelChanges?> {
    override fun read(buf: ByteBuffer): PowerLevelChanges? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePowerLevelChanges.read(buf)
    }

    override fun allocationSize(value: PowerLevelChanges?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypePowerLevelChanges.allocationSize(value)
        }
    }

    override fun write(value: PowerLevelChanges?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePowerLevelChanges.write(value, buf)
        }
    }
}
