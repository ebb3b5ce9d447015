/*
 * Reads and writes a list of timeline event conditions as a 4-byte item count, then each item
 * through the condition converter in list order. allocationSize sums those item sizes, so
 * lowerIntoRustBuffer allocates enough before write runs.
 */
package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * A 4-byte item count, then each item in order.
 */
public object FfiConverterSequenceTypeTimelineEventCondition : FfiConverterRustBuffer<List<TimelineEventCondition>> {
    override fun read(buf: ByteBuffer): List<TimelineEventCondition> {
        // A negative count makes the List constructor throw IllegalArgumentException.
        val len = buf.getInt()
        return List<TimelineEventCondition>(len) {
            FfiConverterTypeTimelineEventCondition.read(buf)
        }
    }

    override fun allocationSize(value: List<TimelineEventCondition>): ULong {
        val sizeForLength = 4UL
        // For example, two items sized 8 and 12 give 4 + 20 = 24 bytes.
        val sizeForItems = value.map { FfiConverterTypeTimelineEventCondition.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TimelineEventCondition>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeTimelineEventCondition.write(it, buf)
        }
    }
}
