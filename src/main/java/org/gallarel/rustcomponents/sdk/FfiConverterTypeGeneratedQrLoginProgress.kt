package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Variants use tags 1 to 6. Starting, SyncingSecrets and Done carry no fields, so they are just
 * the 4-byte tag.
 */
public object FfiConverterTypeGeneratedQrLoginProgress : FfiConverterRustBuffer<GeneratedQrLoginProgress> {
    override fun read(buf: ByteBuffer): GeneratedQrLoginProgress {
        return when(buf.getInt()) {
            // Field-less variants are singletons, so no bytes are consumed after the tag.
            1 -> GeneratedQrLoginProgress.Starting
            2 -> GeneratedQrLoginProgress.QrReady(
                FfiConverterTypeQrCodeData.read(buf),
                )
            3 -> GeneratedQrLoginProgress.QrScanned(
                FfiConverterTypeCheckCodeSender.read(buf),
                )
            // WaitingForToken carries one string, the userCode, read straight after the tag.
            4 -> GeneratedQrLoginProgress.WaitingForToken(
                FfiConverterString.read(buf),
                )
            5 -> GeneratedQrLoginProgress.SyncingSecrets
            6 -> GeneratedQrLoginProgress.Done
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Field-less variants take exactly 4 bytes. For example, Done is encoded as the tag 6 alone.
     * QrReady takes 4 bytes plus the size of its qrCode.
     */
    override fun allocationSize(value: GeneratedQrLoginProgress) = when(value) {
        is GeneratedQrLoginProgress.Starting -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is GeneratedQrLoginProgress.QrReady -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeQrCodeData.allocationSize(value.qrCode)
            )
        }
        is GeneratedQrLoginProgress.QrScanned -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeCheckCodeSender.allocationSize(value.checkCodeSender)
            )
        }
        is GeneratedQrLoginProgress.WaitingForToken -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.userCode)
            )
        }
        is GeneratedQrLoginProgress.SyncingSecrets -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is GeneratedQrLoginProgress.Done -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    /**
     * Tags written here must equal the ones read accepts. Adding a variant means adding it to all
     * three members with the same number.
     */
    override fun write(value: GeneratedQrLoginProgress, buf: ByteBuffer) {
        when(value) {
            is GeneratedQrLoginProgress.Starting -> {
                buf.putInt(1)
                Unit
            }
            is GeneratedQrLoginProgress.QrReady -> {
                buf.putInt(2)
                FfiConverterTypeQrCodeData.write(value.qrCode, buf)
                Unit
            }
            is GeneratedQrLoginProgress.QrScanned -> {
                buf.putInt(3)
                FfiConverterTypeCheckCodeSender.write(value.checkCodeSender, buf)
                Unit
            }
            is GeneratedQrLoginProgress.WaitingForToken -> {
                // Tag 4 is followed by exactly one string, and read expects nothing more.
                buf.putInt(4)
                FfiConverterString.write(value.userCode, buf)
                Unit
            }
            is GeneratedQrLoginProgress.SyncingSecrets -> {
                buf.putInt(5)
                Unit
            }
            is GeneratedQrLoginProgress.Done -> {
                buf.putInt(6)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
