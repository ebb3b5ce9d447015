/*
 * Converts VirtualTimelineItem values to and from a byte buffer as a 4-byte Int variant tag (1
 * DateDivider, 2 ReadMarker, 3 TimelineStart), followed by that variant's fields. The tag numbers
 * and field order used in read, write and allocationSize must stay identical, or the other side of
 * the buffer misreads every later byte.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeVirtualTimelineItem : FfiConverterRustBuffer<VirtualTimelineItem> {
    override fun read(buf: ByteBuffer): VirtualTimelineItem =
        when (buf.getInt()) {
            1 -> VirtualTimelineItem.DateDivider(
                FfiConverterULong.read(buf),
            )
            // ReadMarker and TimelineStart carry no fields, so only the tag is consumed and the
            // shared object is returned.
            2 -> VirtualTimelineItem.ReadMarker
            3 -> VirtualTimelineItem.TimelineStart
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * Must equal the bytes write emits: the 4-byte tag plus the ULong's size for DateDivider, or
     * the tag alone otherwise.
     */
    override fun allocationSize(value: VirtualTimelineItem): ULong =
        when (value) {
            is VirtualTimelineItem.DateDivider -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                        + FfiConverterULong.allocationSize(value.`ts`)
                )
            }
            is VirtualTimelineItem.ReadMarker -> 4UL
            is VirtualTimelineItem.TimelineStart -> 4UL
        }

    override fun write(value: VirtualTimelineItem, buf: ByteBuffer) {
        when (value) {
            is VirtualTimelineItem.DateDivider -> {
                buf.putInt(1)
                FfiConverterULong.write(value.`ts`, buf)
            }
            is VirtualTimelineItem.ReadMarker -> {
                buf.putInt(2)
                Unit
            }
            is VirtualTimelineItem.TimelineStart -> {
                buf.putInt(3)
                Unit
            }
        }
    }
}
