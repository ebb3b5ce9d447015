/*
 * Encodes and decodes EditedContent values to and from a byte buffer as a 4-byte integer tag
 * followed by the chosen variant's fields, each handed to its own converter. read, allocationSize
 * and write must agree on the tag numbers and field order: tag 1 is RoomMessage, 2 is MediaCaption
 * and 3 is PollStart.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

object FfiConverterTypeEditedContent : FfiConverterRustBuffer<EditedContent> {
    /**
     * The tag is read first and consumes 4 bytes; any value outside 1 to 3 throws, with the buffer
     * already moved past the tag.
     */
    override fun read(buf: ByteBuffer) = when(buf.getInt()) {
        1 -> EditedContent.RoomMessage(
            FfiConverterTypeRoomMessageEventContentWithoutRelation.read(buf),
            )
        // The three optional fields are read in the same order write emits them: caption,
        // formatted caption, then mentions.
        2 -> EditedContent.MediaCaption(
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedBody.read(buf),
            FfiConverterOptionalTypeMentions.read(buf),
            )
        3 -> EditedContent.PollStart(
            FfiConverterTypePollData.read(buf),
            )
        else -> throw RuntimeException("invalid enum value, something is very wrong!!")
    }

    /**
     * Each size is 4 bytes for the tag plus the sizes its fields report, and it must match exactly
     * what write puts.
     */
    override fun allocationSize(value: EditedContent) = when(value) {
        is EditedContent.RoomMessage -> (
         4UL +
                FfiConverterTypeRoomMessageEventContentWithoutRelation.allocationSize(value.content))
        is EditedContent.MediaCaption -> (
         4UL +
                FfiConverterOptionalString.allocationSize(value.caption) +
                FfiConverterOptionalTypeFormattedBody.allocationSize(value.formattedCaption) +
                FfiConverterOptionalTypeMentions.allocationSize(value.mentions))
        is EditedContent.PollStart -> (
         4UL +
                FfiConverterTypePollData.allocationSize(value.pollData))
    }

    override fun write(value: EditedContent, buf: ByteBuffer) {
        when(value) {
            is EditedContent.RoomMessage -> {
                buf.putInt(1)
                FfiConverterTypeRoomMessageEventContentWithoutRelation.write(value.content, buf)
                Unit
            }
            is EditedContent.MediaCaption -> {
                buf.putInt(2)
                FfiConverterOptionalString.write(value.caption, buf)
                FfiConverterOptionalTypeFormattedBody.write(value.formattedCaption, buf)
                FfiConverterOptionalTypeMentions.write(value.mentions, buf)
                Unit
            }
            is EditedContent.PollStart -> {
                buf.putInt(3)
                FfiConverterTypePollData.write(value.pollData, buf)
                Unit
            }
        }
    }
}
