/*
 * Converts DehydratedDeviceException values to and from a byte buffer, keyed by a 4-byte variant
 * tag numbered 1 to 4. read turns a tag into the matching exception built from a string read next,
 * while allocationSize and write handle only that tag.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypeDehydratedDeviceError : FfiConverterRustBuffer<DehydratedDeviceException>{
    override fun read(buf: ByteBuffer): DehydratedDeviceException {
        // Tag 1 is NotLoggedIn, 2 InvalidPickleKey, 3 SecretStorage and 4 Sdk, and each consumes
        // one string after the tag; any other tag throws.
        return when(buf.getInt()) {
            1 -> DehydratedDeviceException.NotLoggedIn(
                FfiConverterString.read(buf),
                )
            2 -> DehydratedDeviceException.InvalidPickleKey(
                FfiConverterString.read(buf),
                )
            3 -> DehydratedDeviceException.SecretStorage(
                FfiConverterString.read(buf),
                )
            4 -> DehydratedDeviceException.Sdk(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    
    /**
     * Every variant sizes to the 4-byte Int tag alone, so no message bytes are counted.
     */
    override fun allocationSize(value: DehydratedDeviceException): ULong {
        return when(value) {
            is DehydratedDeviceException.NotLoggedIn -> {
                4UL
            }
            is DehydratedDeviceException.InvalidPickleKey -> {
                4UL
            }
            is DehydratedDeviceException.SecretStorage -> {
                4UL
            }
            is DehydratedDeviceException.Sdk -> {
                4UL
            }
        }
    }

    /**
     * Emits the variant's tag with the same numbering that read expects.
     */
    override fun write(value: DehydratedDeviceException, buf: ByteBuffer) {
        when(value) {
            is DehydratedDeviceException.NotLoggedIn -> {
                buf.putInt(1)
                Unit
            }
            is DehydratedDeviceException.InvalidPickleKey -> {
                buf.putInt(2)
                Unit
            }
            is DehydratedDeviceException.SecretStorage -> {
                buf.putInt(3)
                Unit
            }
            is DehydratedDeviceException.Sdk -> {
                buf.putInt(4)
                Unit
            }
        }
    }
}
