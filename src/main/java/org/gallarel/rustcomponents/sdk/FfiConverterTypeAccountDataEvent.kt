/*
 * Serializes the six AccountDataEvent variants to and from a byte buffer as a 4-byte Int tag from
 * 1 to 6, followed by that variant's fields. Each field is handed to its own converter.
 * allocationSize adds the tag and field sizes so a caller can size the buffer before write. write
 * emits the tag and then the fields, and read switches on the tag to rebuild the variant. All
 * three methods must use the same tag numbers and field order. If one of them drifts, every later
 * value in the same buffer is misread.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

internal object FfiConverterTypeAccountDataEvent: FfiConverterRustBuffer<AccountDataEvent> {
    override fun read(buf: ByteBuffer): AccountDataEvent {
        // getInt consumes exactly the four tag bytes and leaves the buffer at the first field. A
        // tag outside 1 to 6 throws RuntimeException instead of producing a default variant.
        return when(buf.getInt()) {
            1 -> AccountDataEvent.Direct(
                FfiConverterMapStringSequenceString.read(buf),
            )
            2 -> AccountDataEvent.IdentityServer(
                FfiConverterOptionalString.read(buf),
            )
            3 -> AccountDataEvent.IgnoredUserList(
                FfiConverterMapStringTypeIgnoredUser.read(buf),
            )
            4 -> AccountDataEvent.PushRules(
                FfiConverterTypeRuleset.read(buf),
            )
            5 -> AccountDataEvent.SecretStorageDefaultKey(
                FfiConverterString.read(buf),
            )
            // Kotlin evaluates constructor arguments left to right, so the four fields are
            // consumed in the same order write emits them: keyId, name, algorithm, passphrase.
            6 -> AccountDataEvent.SecretStorageKey(
                FfiConverterString.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterTypeSecretStorageEncryptionAlgorithm.read(buf),
                FfiConverterOptionalTypePassPhrase.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The 4UL in every branch is the width of the Int tag that write puts with putInt. For
     * example, a SecretStorageDefaultKey costs 4 bytes plus whatever FfiConverterString reports
     * for its keyId.
     */
    override fun allocationSize(value: AccountDataEvent): ULong {
        return when(value) {
            is AccountDataEvent.Direct -> (
                4UL
                + FfiConverterMapStringSequenceString.allocationSize(value.map)
            )
            is AccountDataEvent.IdentityServer -> (
                4UL
                + FfiConverterOptionalString.allocationSize(value.baseUrl)
            )
            is AccountDataEvent.IgnoredUserList -> (
                4UL
                + FfiConverterMapStringTypeIgnoredUser.allocationSize(value.ignoredUsers)
            )
            is AccountDataEvent.PushRules -> (
                4UL
                + FfiConverterTypeRuleset.allocationSize(value.global)
            )
            is AccountDataEvent.SecretStorageDefaultKey -> (
                4UL
                + FfiConverterString.allocationSize(value.keyId)
            )
            is AccountDataEvent.SecretStorageKey -> (
                4UL
                + FfiConverterString.allocationSize(value.keyId)
                + FfiConverterOptionalString.allocationSize(value.name)
                + FfiConverterTypeSecretStorageEncryptionAlgorithm.allocationSize(value.algorithm)
                + FfiConverterOptionalTypePassPhrase.allocationSize(value.passphrase)
            )
        }
    }

    override fun write(value: AccountDataEvent, buf: ByteBuffer) {
        when(value) {
            is AccountDataEvent.Direct -> {
                // Tag 1 must match the 1 branch in read. The trailing Unit in each branch is only
                // a no-op value for that branch.
                buf.putInt(1)
                FfiConverterMapStringSequenceString.write(value.map, buf)
                Unit
            }
            is AccountDataEvent.IdentityServer -> {
                buf.putInt(2)
                FfiConverterOptionalString.write(value.baseUrl, buf)
                Unit
            }
            is AccountDataEvent.IgnoredUserList -> {
                buf.putInt(3)
                FfiConverterMapStringTypeIgnoredUser.write(value.ignoredUsers, buf)
                Unit
            }
            is AccountDataEvent.PushRules -> {
                buf.putInt(4)
                FfiConverterTypeRuleset.write(value.global, buf)
                Unit
            }
            is AccountDataEvent.SecretStorageDefaultKey -> {
                buf.putInt(5)
                FfiConverterString.write(value.keyId, buf)
                Unit
            }
            is AccountDataEvent.SecretStorageKey -> {
                // The fields go out in exactly the order read takes them back, so reordering these
                // four calls breaks decoding of this variant and of everything after it.
                buf.putInt(6)
                FfiConverterString.write(value.keyId, buf)
                FfiConverterOptionalString.write(value.name, buf)
                FfiConverterTypeSecretStorageEncryptionAlgorithm.write(value.algorithm, buf)
                FfiConverterOptionalTypePassPhrase.write(value.passphrase, buf)
                Unit
            }
        }
    }
}
