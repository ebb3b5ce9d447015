/*
 * Encodes and decodes TimelineDiff values through a ByteBuffer: a 4-byte Int tag from 1 to 11
 * names the variant, and the variant's fields follow it. The read, allocationSize and write
 * methods have to stay in step on tags, field order and sizes, because read interprets exactly the
 * bytes that write emits. Timeline items, item sequences and UInt indexes are handled by their own
 * converters, which all share and advance the one buffer.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeTimelineDiff: FfiConverterRustBuffer<TimelineDiff> {
    override fun read(buf: ByteBuffer): TimelineDiff {
        // Reading the tag advances the position by 4 bytes. Any tag outside 1 to 11 ends decoding
        // with a RuntimeException.
        return when(buf.getInt()) {
            1 -> TimelineDiff.Append(
                FfiConverterSequenceTypeTimelineItem.read(buf)
                )
            // Clear, PopFront and PopBack carry no data, so nothing past the tag is consumed for
            // them.
            2 -> TimelineDiff.Clear
            3 -> TimelineDiff.PushFront(
                FfiConverterTypeTimelineItem.read(buf)
                )
            4 -> TimelineDiff.PushBack(
                FfiConverterTypeTimelineItem.read(buf)
                )
            5 -> TimelineDiff.PopFront
            6 -> TimelineDiff.PopBack
            // Arguments are evaluated in order, so the UInt index is taken from the buffer before
            // the timeline item, as write lays them out.
            7 -> TimelineDiff.Insert(
                FfiConverterUInt.read(buf),
                FfiConverterTypeTimelineItem.read(buf),
                )
            8 -> TimelineDiff.Set(
                FfiConverterUInt.read(buf),
                FfiConverterTypeTimelineItem.read(buf),
                )
            9 -> TimelineDiff.Remove(
                FfiConverterUInt.read(buf),
                )
            10 -> TimelineDiff.Truncate(
                FfiConverterUInt.read(buf),
                )
            11 -> TimelineDiff.Reset(
                FfiConverterSequenceTypeTimelineItem.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The result is always 4 bytes for the tag plus the field sizes: PopBack needs 4, and Set
     * needs 4 plus the index size plus the item size. The same converters as in write are used, so
     * the total matches the bytes written.
     */
    override fun allocationSize(value: TimelineDiff): ULong {
        return when(value) {
            is TimelineDiff.Append -> (
                    4UL
                    + FfiConverterSequenceTypeTimelineItem.allocationSize(value.values)
                )
            is TimelineDiff.Clear -> 4UL
            is TimelineDiff.PushFront -> (
                    4UL
                    + FfiConverterTypeTimelineItem.allocationSize(value.value)
                )
            is TimelineDiff.PushBack -> (
                    4UL
                    + FfiConverterTypeTimelineItem.allocationSize(value.value)
                )
            is TimelineDiff.PopFront -> 4UL
            is TimelineDiff.PopBack -> 4UL
            is TimelineDiff.Insert -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                    + FfiConverterTypeTimelineItem.allocationSize(value.value)
                )
            is TimelineDiff.Set -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                    + FfiConverterTypeTimelineItem.allocationSize(value.value)
                )
            is TimelineDiff.Remove -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.index)
                )
            is TimelineDiff.Truncate -> (
                    4UL
                    + FfiConverterUInt.allocationSize(value.length)
                )
            is TimelineDiff.Reset -> (
                    4UL
                    + FfiConverterSequenceTypeTimelineItem.allocationSize(value.values)
                )
        }
    }

    override fun write(value: TimelineDiff, buf: ByteBuffer) {
        // Using the when as the receiver of let turns it into an expression, which forces
        // exhaustive coverage of the TimelineDiff subtypes at compile time.
        when(value) {
            is TimelineDiff.Append -> {
                // Tag 1 pairs with the Append branch of read; renumbering one side without the
                // other misreads every diff.
                buf.putInt(1)
                FfiConverterSequenceTypeTimelineItem.write(value.values, buf)
                Unit
            }
            is TimelineDiff.Clear -> {
                buf.putInt(2)
                Unit
            }
            is TimelineDiff.PushFront -> {
                buf.putInt(3)
                FfiConverterTypeTimelineItem.write(value.value, buf)
                Unit
            }
            is TimelineDiff.PushBack -> {
                buf.putInt(4)
                FfiConverterTypeTimelineItem.write(value.value, buf)
                Unit
            }
            is TimelineDiff.PopFront -> {
                buf.putInt(5)
                Unit
            }
            is TimelineDiff.PopBack -> {
                buf.putInt(6)
                Unit
            }
            is TimelineDiff.Insert -> {
                // The order of index then item matters, because read takes them in exactly that
                // order.
                buf.putInt(7)
                FfiConverterUInt.write(value.index, buf)
                FfiConverterTypeTimelineItem.write(value.value, buf)
                Unit
            }
            is TimelineDiff.Set -> {
                buf.putInt(8)
                FfiConverterUInt.write(value.index, buf)
                FfiConverterTypeTimelineItem.write(value.value, buf)
                Unit
            }
            is TimelineDiff.Remove -> {
                buf.putInt(9)
                FfiConverterUInt.write(value.index, buf)
                Unit
            }
            is TimelineDiff.Truncate -> {
                buf.putInt(10)
                // Truncate's length is stored with the UInt converter, the same encoding Remove
                // uses for its index.
                FfiConverterUInt.write(value.length, buf)
                Unit
            }
            is TimelineDiff.Reset -> {
                // Reset shares Append's layout and is told apart only by tag 11.
                buf.putInt(11)
                FfiConverterSequenceTypeTimelineItem.write(value.values, buf)
                Unit
            }
        }.let { }
    }
}
