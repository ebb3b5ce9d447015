/*
 * Converts DraftAttachment values to and from a byte buffer: a 4-byte variant tag followed by the
 * variant's fields, each handled by its own converter. allocationSize must be called with the same
 * value before write, since it sums exactly the bytes write will put. read must see fields in the
 * order write emits them, because the buffer carries no field names or lengths beyond what each
 * converter writes. Image and Video carry an optional thumbnail source, while Audio and File stop
 * after the main source.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypeDraftAttachment : FfiConverterRustBuffer<DraftAttachment> {
    override fun read(buf: ByteBuffer): DraftAttachment {
        
            // The tag picks the variant: 1 Audio, 2 File, 3 Image and 4 Video. Any other tag
            // throws, so corrupt input fails instead of returning a wrong attachment.
            return when(buf.getInt()) {
            1 -> DraftAttachment.Audio(
                FfiConverterTypeAudioInfo.read(buf),
                FfiConverterTypeUploadSource.read(buf),
                )
            2 -> DraftAttachment.File(
                FfiConverterTypeFileInfo.read(buf),
                FfiConverterTypeUploadSource.read(buf),
                )
            // Image and Video read a third field through the optional converter, which may yield
            // null for a missing thumbnail.
            3 -> DraftAttachment.Image(
                FfiConverterTypeImageInfo.read(buf),
                FfiConverterTypeUploadSource.read(buf),
                FfiConverterOptionalTypeUploadSource.read(buf),
                )
            4 -> DraftAttachment.Video(
                FfiConverterTypeVideoInfo.read(buf),
                FfiConverterTypeUploadSource.read(buf),
                FfiConverterOptionalTypeUploadSource.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Size is the 4-byte tag plus each field's own size, so Audio with an info of a bytes and a
     * source of s bytes needs 4 + a + s.
     */
    override fun allocationSize(value: DraftAttachment): ULong {
        return when(value) {
            is DraftAttachment.Audio -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeAudioInfo.allocationSize(value.audioInfo)
                    + FfiConverterTypeUploadSource.allocationSize(value.source)
                )
            }
            is DraftAttachment.File -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeFileInfo.allocationSize(value.fileInfo)
                    + FfiConverterTypeUploadSource.allocationSize(value.source)
                )
            }
            is DraftAttachment.Image -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeImageInfo.allocationSize(value.imageInfo)
                    + FfiConverterTypeUploadSource.allocationSize(value.source)
                    + FfiConverterOptionalTypeUploadSource.allocationSize(value.thumbnailSource)
                )
            }
            is DraftAttachment.Video -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeVideoInfo.allocationSize(value.videoInfo)
                    + FfiConverterTypeUploadSource.allocationSize(value.source)
                    + FfiConverterOptionalTypeUploadSource.allocationSize(value.thumbnailSource)
                )
            }
        }
    }

    /**
     * Tag numbers here must match those in read, or a round trip would decode a different variant.
     */
    override fun write(value: DraftAttachment, buf: ByteBuffer) {
        when(value) {
            is DraftAttachment.Audio -> {
                buf.putInt(1)
                FfiConverterTypeAudioInfo.write(value.audioInfo, buf)
                FfiConverterTypeUploadSource.write(value.source, buf)
            }
            is DraftAttachment.File -> {
                buf.putInt(2)
                FfiConverterTypeFileInfo.write(value.fileInfo, buf)
                FfiConverterTypeUploadSource.write(value.source, buf)
            }
            is DraftAttachment.Image -> {
                // Info, then source, then thumbnail: this order mirrors read, and swapping any two
                // writes would make read parse one field's bytes as another.
                buf.putInt(3)
                FfiConverterTypeImageInfo.write(value.imageInfo, buf)
                FfiConverterTypeUploadSource.write(value.source, buf)
                FfiConverterOptionalTypeUploadSource.write(value.thumbnailSource, buf)
            }
            is DraftAttachment.Video -> {
                buf.putInt(4)
                FfiConverterTypeVideoInfo.write(value.videoInfo, buf)
                FfiConverterTypeUploadSource.write(value.source, buf)
                FfiConverterOptionalTypeUploadSource.write(value.thumbnailSource, buf)
            }
        }
    }
}
