package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * There are ten variants, tagged 1 through 10. Nine wrap one content value each, while Other
 * carries two plain strings. Tags must stay identical in read, allocationSize and write.
 */
object FfiConverterTypeMessageType: FfiConverterRustBuffer<MessageType> {
    override fun read(buf: ByteBuffer): MessageType {
        // An unrecognised tag throws rather than mapping to Other. Other is only produced from tag
        // 10.
        return when(buf.getInt()) {
            1 -> MessageType.Emote(
                FfiConverterTypeEmoteMessageContent.read(buf),
                )
            2 -> MessageType.Image(
                FfiConverterTypeImageMessageContent.read(buf),
                )
            3 -> MessageType.Audio(
                FfiConverterTypeAudioMessageContent.read(buf),
                )
            4 -> MessageType.Video(
                FfiConverterTypeVideoMessageContent.read(buf),
                )
            5 -> MessageType.File(
                FfiConverterTypeFileMessageContent.read(buf),
                )
            6 -> MessageType.Gallery(
                FfiConverterTypeGalleryMessageContent.read(buf),
                )
            7 -> MessageType.Notice(
                FfiConverterTypeNoticeMessageContent.read(buf),
                )
            8 -> MessageType.Text(
                FfiConverterTypeTextMessageContent.read(buf),
                )
            9 -> MessageType.Location(
                FfiConverterTypeLocationContent.read(buf),
                )
            // msgtype is read before body. Both are strings, so swapping the order on either side
            // would not fail but would silently exchange the two values.
            10 -> MessageType.Other(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The result is 4 bytes for the tag plus the nested converter's size. For Other it is 4 plus
     * both string sizes. It must match what write puts, byte for byte.
     */
    override fun allocationSize(value: MessageType): ULong {
        return when(value) {
            is MessageType.Emote -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeEmoteMessageContent.allocationSize(value.content)
                )
            is MessageType.Image -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeImageMessageContent.allocationSize(value.content)
                )
            is MessageType.Audio -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeAudioMessageContent.allocationSize(value.content)
                )
            is MessageType.Video -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeVideoMessageContent.allocationSize(value.content)
                )
            is MessageType.File -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeFileMessageContent.allocationSize(value.content)
                )
            is MessageType.Gallery -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeGalleryMessageContent.allocationSize(value.content)
                )
            is MessageType.Notice -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeNoticeMessageContent.allocationSize(value.content)
                )
            is MessageType.Text -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeTextMessageContent.allocationSize(value.content)
                )
            is MessageType.Location -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeLocationContent.allocationSize(value.content)
                )
            is MessageType.Other -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.msgtype)
                + FfiConverterString.allocationSize(value.body)
                )
        }
    }

    /**
     * Each nested content converter writes directly after the tag, so it must put exactly as many
     * bytes as allocationSize counted for it.
     */
    override fun write(value: MessageType, buf: ByteBuffer) {
        when(value) {
            is MessageType.Emote -> {
                buf.putInt(1)
                FfiConverterTypeEmoteMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Image -> {
                buf.putInt(2)
                FfiConverterTypeImageMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Audio -> {
                buf.putInt(3)
                FfiConverterTypeAudioMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Video -> {
                buf.putInt(4)
                FfiConverterTypeVideoMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.File -> {
                buf.putInt(5)
                FfiConverterTypeFileMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Gallery -> {
                buf.putInt(6)
                FfiConverterTypeGalleryMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Notice -> {
                buf.putInt(7)
                FfiConverterTypeNoticeMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Text -> {
                buf.putInt(8)
                FfiConverterTypeTextMessageContent.write(value.content, buf)
                Unit
            }
            is MessageType.Location -> {
                buf.putInt(9)
                FfiConverterTypeLocationContent.write(value.content, buf)
                Unit
            }
            is MessageType.Other -> {
                // Keep msgtype before body to match read.
                buf.putInt(10)
                FfiConverterString.write(value.msgtype, buf)
                FfiConverterString.write(value.body, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if new values are added. */ }
    }
}
