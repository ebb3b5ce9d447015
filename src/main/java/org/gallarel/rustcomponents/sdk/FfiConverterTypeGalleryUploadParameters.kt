/*
 * Converts GalleryUploadParameters to and from a ByteBuffer as four optional fields in a fixed
 * order; allocationSize adds up each field's encoded size so a buffer can be sized before write
 * fills it.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeGalleryUploadParameters: FfiConverterRustBuffer<GalleryUploadParameters> {
    override fun read(buf: ByteBuffer): GalleryUploadParameters {
        // Fields are read in the same order that write emits them; swapping any two would decode
        // bytes into the wrong field.
        return GalleryUploadParameters(
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedBody.read(buf),
            FfiConverterOptionalTypeMentions.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * No leading tag is counted, because a record, unlike the enums here, has no variant Int.
     */
    override fun allocationSize(value: GalleryUploadParameters) = (
            FfiConverterOptionalString.allocationSize(value.caption)
            + FfiConverterOptionalTypeFormattedBody.allocationSize(value.formattedCaption)
            + FfiConverterOptionalTypeMentions.allocationSize(value.mentions)
            + FfiConverterOptionalString.allocationSize(value.inReplyTo)
    )

    override fun write(value: GalleryUploadParameters, buf: ByteBuffer) {
        FfiConverterOptionalString.write(value.caption, buf)
        FfiConverterOptionalTypeFormattedBody.write(value.formattedCaption, buf)
        FfiConverterOptionalTypeMentions.write(value.mentions, buf)
        FfiConverterOptionalString.write(value.inReplyTo, buf)
    }
}
