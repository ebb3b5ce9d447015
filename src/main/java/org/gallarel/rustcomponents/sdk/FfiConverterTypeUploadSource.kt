package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Uses the same layout as the other enum converters: a 4-byte tag, then the fields. File holds
 * only a filename.
 */
public object FfiConverterTypeUploadSource : FfiConverterRustBuffer<UploadSource> {
    override fun read(buf: ByteBuffer): UploadSource =
        when (buf.getInt()) {
            1 -> UploadSource.File(
                FfiConverterString.read(buf),
            )
            // For Data the byte array comes before the filename. The write branch must keep this
            // order or the reader will misparse both fields.
            2 -> UploadSource.Data(
                FfiConverterByteArray.read(buf),
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * The sizes here must cover exactly what write puts. For example, Data is 4 plus the byte
     * array's size plus the filename's size.
     */
    override fun allocationSize(value: UploadSource): ULong =
        when (value) {
            is UploadSource.File -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterString.allocationSize(value.`filename`)
                )
            }
            is UploadSource.Data -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterByteArray.allocationSize(value.`bytes`)
                        + FfiConverterString.allocationSize(value.`filename`)
                )
            }
        }

    override fun write(value: UploadSource, buf: ByteBuffer) {
        when (value) {
            is UploadSource.File -> {
                buf.putInt(1)
                FfiConverterString.write(value.`filename`, buf)
            }
            is UploadSource.Data -> {
                buf.putInt(2)
                FfiConverterByteArray.write(value.`bytes`, buf)
                FfiConverterString.write(value.`filename`, buf)
            }
        }
    }
}
