package uniffi.matrix_sdk_ui

import java.nio.ByteBuffer

/**
 * Unlike the pagination states, tag 1 here is the variant without a payload and tag 2 carries the
 * flag. Tag numbers can't be copied between converters.
 */
public object FfiConverterTypeTimelineEventFocusThreadMode : FfiConverterRustBuffer<TimelineEventFocusThreadMode> {
    override fun read(buf: ByteBuffer): TimelineEventFocusThreadMode {
        return when (buf.getInt()) {
            1 -> TimelineEventFocusThreadMode.ForceThread
            2 -> TimelineEventFocusThreadMode.Automatic(
                hideThreadedEvents = FfiConverterBoolean.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: TimelineEventFocusThreadMode) = when(value) {
        is TimelineEventFocusThreadMode.ForceThread -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
        is TimelineEventFocusThreadMode.Automatic -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.hideThreadedEvents)
            )
        }
    }

    /**
     * ForceThread writes only its 4-byte tag. Automatic adds hideThreadedEvents after the tag,
     * matching allocationSize.
     */
    override fun write(value: TimelineEventFocusThreadMode, buf: ByteBuffer) {
        when(value) {
            is TimelineEventFocusThreadMode.ForceThread -> {
                buf.putInt(1)
                Unit
            }
            is TimelineEventFocusThreadMode.Automatic -> {
                buf.putInt(2)
                FfiConverterBoolean.write(value.hideThreadedEvents, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression which will fail to compile if not exhaustive */ }
    }
}
