package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Encodes GalleryItemType as a 4-byte variant tag (1 to 5, one per variant) followed by that
 * variant's fields. read, allocationSize and write must use the same tag numbers and field order,
 * or the bytes decode as the wrong variant.
 */
public object FfiConverterTypeGalleryItemType : FfiConverterRustBuffer<GalleryItemType> {
    override fun read(buf: ByteBuffer): GalleryItemType {
        // The tag is read in the buffer's current byte order. Any value outside 1 to 5 throws here
        // instead of falling back to a default variant.
        return when(buf.getInt()) {
            1 -> GalleryItemType.Image(
                FfiConverterTypeImageMessageContent.read(buf),
                )
            2 -> GalleryItemType.Audio(
                FfiConverterTypeAudioMessageContent.read(buf),
                )
            3 -> GalleryItemType.Video(
                FfiConverterTypeVideoMessageContent.read(buf),
                )
            4 -> GalleryItemType.File(
                FfiConverterTypeFileMessageContent.read(buf),
                )
            // Other holds two strings with nothing between them to tell them apart. They are read
            // as itemtype then body, matching the order write uses.
            5 -> GalleryItemType.Other(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The size is the 4-byte tag plus each field's own size. For example, Image needs 4 bytes plus
     * whatever its content converter reports. This must cover every byte write puts into the
     * buffer.
     */
    override fun allocationSize(value: GalleryItemType) = when(value) {
        is GalleryItemType.Image -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeImageMessageContent.allocationSize(value.content)
            )
        }
        is GalleryItemType.Audio -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeAudioMessageContent.allocationSize(value.content)
            )
        }
        is GalleryItemType.Video -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeVideoMessageContent.allocationSize(value.content)
            )
        }
        is GalleryItemType.File -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeFileMessageContent.allocationSize(value.content)
            )
        }
        is GalleryItemType.Other -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.itemtype)
                + FfiConverterString.allocationSize(value.body)
            )
        }
    }

    override fun write(value: GalleryItemType, buf: ByteBuffer) {
        when(value) {
            is GalleryItemType.Image -> {
                buf.putInt(1)
                FfiConverterTypeImageMessageContent.write(value.content, buf)
                Unit
            }
            is GalleryItemType.Audio -> {
                buf.putInt(2)
                FfiConverterTypeAudioMessageContent.write(value.content, buf)
                Unit
            }
            is GalleryItemType.Video -> {
                buf.putInt(3)
                FfiConverterTypeVideoMessageContent.write(value.content, buf)
                Unit
            }
            is GalleryItemType.File -> {
                buf.putInt(4)
                FfiConverterTypeFileMessageContent.write(value.content, buf)
                Unit
            }
            is GalleryItemType.Other -> {
                // Tag 5 must stay paired with Other in read, and itemtype must be written before
                // body.
                buf.putInt(5)
                FfiConverterString.write(value.itemtype, buf)
                FfiConverterString.write(value.body, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
