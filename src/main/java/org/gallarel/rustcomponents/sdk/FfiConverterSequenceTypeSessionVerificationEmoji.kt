/*
 * Serializes a list of SessionVerificationEmoji values behind a 4-byte count; each item goes
 * through FfiConverterTypeSessionVerificationEmoji, and read returns them in the order written.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * A 4-byte item count, then each item in order.
 */
public object FfiConverterSequenceTypeSessionVerificationEmoji : FfiConverterRustBuffer<List<SessionVerificationEmoji>> {
    override fun read(buf: ByteBuffer): List<SessionVerificationEmoji> {
        val len = buf.getInt()
        return List<SessionVerificationEmoji>(len) {
            FfiConverterTypeSessionVerificationEmoji.read(buf)
        }
    }

    override fun allocationSize(value: List<SessionVerificationEmoji>): ULong {
        val sizeForLength = 4UL
        // Sizes are summed as ULong; the 4 covers the count that write puts first.
        val sizeForItems = value.map { FfiConverterTypeSessionVerificationEmoji.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SessionVerificationEmoji>, buf: ByteBuffer) {
        // The count is stored as a signed 32-bit Int taken from value.size.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeSessionVerificationEmoji.write(it, buf)
        }
    }
}
