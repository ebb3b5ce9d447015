package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

import uniffi.ruma_events.FfiConverterTypeTimelineEventType

/**
 * Tags 1 to 5 map to the five conditions in the order read lists them. write must use the same
 * numbers, or the other side decodes a different condition.
 */
public object FfiConverterTypeTimelineEventCondition : FfiConverterRustBuffer<TimelineEventCondition> {
    override fun read(buf: ByteBuffer): TimelineEventCondition {
        return when (buf.getInt()) {
            // The payload is decoded by its own converter. It must consume exactly its bytes,
            // since nothing here records the payload's length.
            1 -> TimelineEventCondition.EventType(
                FfiConverterTypeTimelineEventType.read(buf),
            )
            2 -> TimelineEventCondition.MembershipChange(
                FfiConverterTypeMembershipChangeFilter.read(buf),
            )
            // Tags 3, 4 and 5 carry no payload. The next value in the buffer begins right after
            // the tag.
            3 -> TimelineEventCondition.ProfileChange
            4 -> TimelineEventCondition.AnyCustomMessageLikeEvent
            5 -> TimelineEventCondition.AnyCustomStateEvent
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For payload-free variants the size is only the 4-byte tag. The others add their converter's
     * size.
     */
    override fun allocationSize(value: TimelineEventCondition) = when(value) {
        is TimelineEventCondition.EventType -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeTimelineEventType.allocationSize(value.v1)
            )
        }
        is TimelineEventCondition.MembershipChange -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeMembershipChangeFilter.allocationSize(value.v1)
            )
        }
        is TimelineEventCondition.ProfileChange -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is TimelineEventCondition.AnyCustomMessageLikeEvent -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is TimelineEventCondition.AnyCustomStateEvent -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: TimelineEventCondition, buf: ByteBuffer) {
        when(value) {
            is TimelineEventCondition.EventType -> {
                buf.putInt(1)
                FfiConverterTypeTimelineEventType.write(value.v1, buf)
                Unit
            }
            is TimelineEventCondition.MembershipChange -> {
                buf.putInt(2)
                FfiConverterTypeMembershipChangeFilter.write(value.v1, buf)
                Unit
            }
            is TimelineEventCondition.ProfileChange -> {
                buf.putInt(3)
                Unit
            }
            is TimelineEventCondition.AnyCustomMessageLikeEvent -> {
                buf.putInt(4)
                Unit
            }
            is TimelineEventCondition.AnyCustomStateEvent -> {
                buf.putInt(5)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
