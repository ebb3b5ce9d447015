package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * Include and Exclude carry the same payload, a sequence of conditions, so the tag alone tells
 * them apart.
 */
public object FfiConverterTypeTimelineEventFilter : FfiConverterRustBuffer<TimelineEventFilter> {
    override fun read(buf: ByteBuffer): TimelineEventFilter {
        return when (buf.getInt()) {
            1 -> TimelineEventFilter.Include(
                FfiConverterSequenceTypeTimelineEventCondition.read(buf),
            )
            2 -> TimelineEventFilter.Exclude(
                FfiConverterSequenceTypeTimelineEventCondition.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Both branches compute the same size. Only the tag value differs, not the layout.
     */
    override fun allocationSize(value: TimelineEventFilter) = when(value) {
        is TimelineEventFilter.Include -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterSequenceTypeTimelineEventCondition.allocationSize(value.v1)
            )
        }
        is TimelineEventFilter.Exclude -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterSequenceTypeTimelineEventCondition.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: TimelineEventFilter, buf: ByteBuffer) {
        when(value) {
            is TimelineEventFilter.Include -> {
                // Swapping tags 1 and 2 would still decode without error but turn an Include into
                // an Exclude.
                buf.putInt(1)
                FfiConverterSequenceTypeTimelineEventCondition.write(value.v1, buf)
                Unit
            }
            is TimelineEventFilter.Exclude -> {
                buf.putInt(2)
                FfiConverterSequenceTypeTimelineEventCondition.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
