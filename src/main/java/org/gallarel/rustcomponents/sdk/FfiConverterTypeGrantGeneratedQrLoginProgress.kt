package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Uses the same tags as GeneratedQrLoginProgress for Starting, QrReady, QrScanned, SyncingSecrets
 * and Done. Tag 4, however, is WaitingForAuth, which has two fields, so bytes from one converter
 * cannot be read by the other.
 */
public object FfiConverterTypeGrantGeneratedQrLoginProgress : FfiConverterRustBuffer<GrantGeneratedQrLoginProgress> {
    override fun read(buf: ByteBuffer): GrantGeneratedQrLoginProgress {
        return when(buf.getInt()) {
            1 -> GrantGeneratedQrLoginProgress.Starting
            2 -> GrantGeneratedQrLoginProgress.QrReady(
                FfiConverterTypeQrCodeData.read(buf),
                )
            3 -> GrantGeneratedQrLoginProgress.QrScanned(
                FfiConverterTypeCheckCodeSender.read(buf),
                )
            // Reads verificationUri first, then continuationSender. Write uses the same order.
            4 -> GrantGeneratedQrLoginProgress.WaitingForAuth(
                FfiConverterString.read(buf),
                FfiConverterTypeContinuationMessageSender.read(buf),
                )
            5 -> GrantGeneratedQrLoginProgress.SyncingSecrets
            6 -> GrantGeneratedQrLoginProgress.Done
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Field-less variants take 4 bytes. WaitingForAuth takes 4 bytes plus the sizes of its string
     * and its continuation sender. For example, Starting needs only the 4-byte tag 1.
     */
    override fun allocationSize(value: GrantGeneratedQrLoginProgress) = when(value) {
        is GrantGeneratedQrLoginProgress.Starting -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is GrantGeneratedQrLoginProgress.QrReady -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeQrCodeData.allocationSize(value.qrCode)
            )
        }
        is GrantGeneratedQrLoginProgress.QrScanned -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeCheckCodeSender.allocationSize(value.checkCodeSender)
            )
        }
        is GrantGeneratedQrLoginProgress.WaitingForAuth -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.verificationUri)
                + FfiConverterTypeContinuationMessageSender.allocationSize(value.continuationSender)
            )
        }
        is GrantGeneratedQrLoginProgress.SyncingSecrets -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is GrantGeneratedQrLoginProgress.Done -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    /**
     * The tag numbers here must match read. Each variant's fields follow the tag in the order read
     * consumes them.
     */
    override fun write(value: GrantGeneratedQrLoginProgress, buf: ByteBuffer) {
        when(value) {
            is GrantGeneratedQrLoginProgress.Starting -> {
                buf.putInt(1)
                Unit
            }
            is GrantGeneratedQrLoginProgress.QrReady -> {
                buf.putInt(2)
                FfiConverterTypeQrCodeData.write(value.qrCode, buf)
                Unit
            }
            is GrantGeneratedQrLoginProgress.QrScanned -> {
                buf.putInt(3)
                FfiConverterTypeCheckCodeSender.write(value.checkCodeSender, buf)
                Unit
            }
            is GrantGeneratedQrLoginProgress.WaitingForAuth -> {
                // The string must come before the continuation sender. Otherwise read would parse
                // the sender's bytes as the verificationUri.
                buf.putInt(4)
                FfiConverterString.write(value.verificationUri, buf)
                FfiConverterTypeContinuationMessageSender.write(value.continuationSender, buf)
                Unit
            }
            is GrantGeneratedQrLoginProgress.SyncingSecrets -> {
                buf.putInt(5)
                Unit
            }
            is GrantGeneratedQrLoginProgress.Done -> {
                buf.putInt(6)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
