/*
 * One variant per named encryption scheme with its identifying fields, plus a data-free Unknown
 * object.
 */
package org.gallarel.rustcomponents.sdk

sealed class EncryptedMessage {
    data class OlmV1Curve25519AesSha2(val `senderKey`: kotlin.String) : EncryptedMessage()
    data class MegolmV1AesSha2(
        val `sessionId`: kotlin.String,
        val `cause`: uniffi.matrix_sdk_crypto.UtdCause,
    ) : EncryptedMessage()
    object Unknown : EncryptedMessage()
}
