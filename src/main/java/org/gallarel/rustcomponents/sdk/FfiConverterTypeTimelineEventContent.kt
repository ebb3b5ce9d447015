/*
 * Maps TimelineEventContent to and from a ByteBuffer as a 4-byte Int tag, 1 for MessageLike and 2
 * for State, followed by the wrapped content. That content is encoded by the message-like or state
 * content converter, and the tags must match across read, allocationSize and write.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeTimelineEventContent: FfiConverterRustBuffer<TimelineEventContent> {
    override fun read(buf: ByteBuffer): TimelineEventContent {
        // Only tags 1 and 2 are accepted; any other value throws after the tag's 4 bytes have been
        // consumed.
        return when(buf.getInt()) {
            1 -> TimelineEventContent.MessageLike(
                FfiConverterTypeMessageLikeEventContent.read(buf)
                )
            2 -> TimelineEventContent.State(
                FfiConverterTypeStateEventContent.read(buf)
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: TimelineEventContent): ULong {
        // The size is the 4 tag bytes plus the size of the content that the matching converter
        // reports.
        return when(value) {
            is TimelineEventContent.MessageLike -> (
                    4UL
                    + FfiConverterTypeMessageLikeEventContent.allocationSize(value.content)
                )
            is TimelineEventContent.State -> (
                    4UL
                    + FfiConverterTypeStateEventContent.allocationSize(value.content)
                )
        }
    }

    override fun write(value: TimelineEventContent, buf: ByteBuffer) {
        // Using the when as the receiver of let makes it an expression, so adding a subtype
        // without a branch fails to compile.
        when(value) {
            is TimelineEventContent.MessageLike -> {
                buf.putInt(1)
                FfiConverterTypeMessageLikeEventContent.write(value.content, buf)
                Unit
            }
            is TimelineEventContent.State -> {
                buf.putInt(2)
                FfiConverterTypeStateEventContent.write(value.content, buf)
                Unit
            }
        }.let { }
    }
}
