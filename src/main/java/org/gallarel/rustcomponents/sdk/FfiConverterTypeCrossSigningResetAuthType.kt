package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Encodes CrossSigningResetAuthType as a 4-byte variant tag (1 = Uiaa, 2 = OAuth) followed by that
 * variant's fields. read, write and allocationSize must agree on both the tags and the field
 * order.
 */
object FfiConverterTypeCrossSigningResetAuthType : FfiConverterRustBuffer<CrossSigningResetAuthType> {
    override fun read(buf: ByteBuffer): CrossSigningResetAuthType {
        
            // Any tag other than 1 or 2 means the buffer is out of step, so decoding stops with an
            // exception rather than guessing a variant.
            return when(buf.getInt()) {
            1 -> CrossSigningResetAuthType.Uiaa
            2 -> CrossSigningResetAuthType.OAuth(
                FfiConverterTypeOAuthCrossSigningResetInfo.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Uiaa takes 4 bytes, just the tag.
     */
    override fun allocationSize(value: CrossSigningResetAuthType): ULong {
        return when(value) {
            is CrossSigningResetAuthType.Uiaa -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                )
            is CrossSigningResetAuthType.OAuth -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeOAuthCrossSigningResetInfo.allocationSize(value.info)
                )
            }
        }
    }

    override fun write(value: CrossSigningResetAuthType, buf: ByteBuffer) {
        when(value) {
            is CrossSigningResetAuthType.Uiaa -> {
                buf.putInt(1)
                Unit
            }
            is CrossSigningResetAuthType.OAuth -> {
                buf.putInt(2)
                FfiConverterTypeOAuthCrossSigningResetInfo.write(value.info, buf)
                Unit
            }
        }
    }
}
