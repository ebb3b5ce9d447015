/*
 * Reads and writes SessionVerificationData with a leading 4-byte tag, 1 for Emojis and 2 for
 * Decimals. Emojis is followed by a sequence of emoji records and then a byte array of indices.
 * Decimals is followed by a sequence of unsigned shorts. The three methods must use the same tags
 * and field order.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeSessionVerificationData : FfiConverterRustBuffer<SessionVerificationData> {
    override fun read(buf: ByteBuffer): SessionVerificationData {
        return when (buf.getInt()) {
            // The emoji list comes before the indices byte array, the same order write emits them
            // in.
            1 -> SessionVerificationData.Emojis(
                FfiConverterSequenceTypeSessionVerificationEmoji.read(buf),
                FfiConverterByteArray.read(buf),
            )
            2 -> SessionVerificationData.Decimals(
                FfiConverterSequenceUShort.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For Emojis the size adds the emoji sequence size and the byte array size to the 4-byte tag.
     * Decimals adds only the size of its unsigned-short sequence.
     */
    override fun allocationSize(value: SessionVerificationData) = when (value) {
        is SessionVerificationData.Emojis -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterSequenceTypeSessionVerificationEmoji.allocationSize(value.`emojis`) +
                    FfiConverterByteArray.allocationSize(value.`indices`)
                )
        }
        is SessionVerificationData.Decimals -> {
            (
                // Size of the Int value
                4UL +
                    FfiConverterSequenceUShort.allocationSize(value.`values`)
                )
        }
    }

    override fun write(value: SessionVerificationData, buf: ByteBuffer) {
        when (value) {
            is SessionVerificationData.Emojis -> {
                // Tag 1 is followed by the emojis and then the indices; reversing these two writes
                // would make read parse the byte array as an emoji sequence.
                buf.putInt(1)
                FfiConverterSequenceTypeSessionVerificationEmoji.write(value.`emojis`, buf)
                FfiConverterByteArray.write(value.`indices`, buf)
                Unit
            }
            is SessionVerificationData.Decimals -> {
                buf.putInt(2)
                FfiConverterSequenceUShort.write(value.`values`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
