/*
 * ForceThread takes no value; Automatic carries a hideThreadedEvents flag.
 */
package uniffi.matrix_sdk_ui

sealed class TimelineEventFocusThreadMode {
    object ForceThread : TimelineEventFocusThreadMode()
    data class Automatic(val `hideThreadedEvents`: kotlin.Boolean) : TimelineEventFocusThreadMode()
}
