/*
 * Converts AccountDataEventType to and from a byte buffer as a 4-byte Int tag from 1 to 6. Only
 * SecretStorageKey carries a payload, its keyId string after the tag. Every other variant
 * therefore takes exactly 4 bytes. read, allocationSize and write must keep the same tag numbers.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal object FfiConverterTypeAccountDataEventType: FfiConverterRustBuffer<AccountDataEventType> {
    override fun read(buf: ByteBuffer): AccountDataEventType {
        // An unknown tag throws rather than mapping to a fallback variant. A buffer holding a tag
        // this code lacks therefore fails here.
        return when(buf.getInt()) {
            1 -> AccountDataEventType.Direct
            2 -> AccountDataEventType.IdentityServer
            3 -> AccountDataEventType.IgnoredUserList
            4 -> AccountDataEventType.PushRules
            5 -> AccountDataEventType.SecretStorageDefaultKey
            // For tags 1 to 5, the variant is referenced without construction and no bytes beyond
            // the tag are consumed. Here the buffer also advances past the keyId.
            6 -> AccountDataEventType.SecretStorageKey(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: AccountDataEventType): ULong {
        return when(value) {
            is AccountDataEventType.Direct -> (
                4UL
            )
            is AccountDataEventType.IdentityServer -> (
                4UL
            )
            is AccountDataEventType.IgnoredUserList -> (
                4UL
            )
            is AccountDataEventType.PushRules -> (
                4UL
            )
            is AccountDataEventType.SecretStorageDefaultKey -> (
                4UL
            )
            is AccountDataEventType.SecretStorageKey -> (
                4UL
                + FfiConverterString.allocationSize(value.keyId)
            )
        }
    }

    override fun write(value: AccountDataEventType, buf: ByteBuffer) {
        when(value) {
            is AccountDataEventType.Direct -> {
                buf.putInt(1)
                Unit
            }
            is AccountDataEventType.IdentityServer -> {
                buf.putInt(2)
                Unit
            }
            is AccountDataEventType.IgnoredUserList -> {
                buf.putInt(3)
                Unit
            }
            is AccountDataEventType.PushRules -> {
                buf.putInt(4)
                Unit
            }
            is AccountDataEventType.SecretStorageDefaultKey -> {
                buf.putInt(5)
                Unit
            }
            is AccountDataEventType.SecretStorageKey -> {
                // This mirrors read: tag 6 and then keyId, with nothing else.
                buf.putInt(6)
                FfiConverterString.write(value.keyId, buf)
                Unit
            }
        }
    }
}
