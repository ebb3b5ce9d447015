/*
 * Marshals EncryptedMessage across a byte buffer as a 4-byte tag (1 OlmV1Curve25519AesSha2, 2
 * MegolmV1AesSha2, 3 Unknown) plus the variant's fields. The MegolmV1AesSha2 cause field is
 * delegated to FfiConverterTypeUtdCause from the uniffi.matrix_sdk_crypto package.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

import uniffi.matrix_sdk_crypto.FfiConverterTypeUtdCause

object FfiConverterTypeEncryptedMessage : FfiConverterRustBuffer<EncryptedMessage> {
    override fun read(buf: ByteBuffer) = when(buf.getInt()) {
        1 -> EncryptedMessage.OlmV1Curve25519AesSha2(
            FfiConverterString.read(buf),
            )
        // The session id is read before the cause, mirroring write.
        2 -> EncryptedMessage.MegolmV1AesSha2(
            FfiConverterString.read(buf),
            FfiConverterTypeUtdCause.read(buf),
            )
        3 -> EncryptedMessage.Unknown
        else -> throw RuntimeException("invalid enum value, something is very wrong!!")
    }

    /**
     * Unknown has no fields, so its size is only the 4-byte tag; the other two variants add their
     * fields' reported sizes.
     */
    override fun allocationSize(value: EncryptedMessage) = when(value) {
        is EncryptedMessage.OlmV1Curve25519AesSha2 -> (
         4UL +
                FfiConverterString.allocationSize(value.senderKey))
        is EncryptedMessage.MegolmV1AesSha2 -> (
         4UL +
                FfiConverterString.allocationSize(value.sessionId) +
                FfiConverterTypeUtdCause.allocationSize(value.cause))
        is EncryptedMessage.Unknown -> (
         4UL)
    }

    override fun write(value: EncryptedMessage, buf: ByteBuffer) {
        when(value) {
            is EncryptedMessage.OlmV1Curve25519AesSha2 -> {
                buf.putInt(1)
                FfiConverterString.write(value.senderKey, buf)
                Unit
            }
            is EncryptedMessage.MegolmV1AesSha2 -> {
                buf.putInt(2)
                FfiConverterString.write(value.sessionId, buf)
                FfiConverterTypeUtdCause.write(value.cause, buf)
                Unit
            }
            is EncryptedMessage.Unknown -> {
                // Unknown still writes its tag so that read can tell it apart from the two
                // variants with data.
                buf.putInt(3)
                Unit
            }
        }
    }
}
