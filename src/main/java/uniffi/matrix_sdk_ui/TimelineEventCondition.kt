/*
 * A condition on timeline events. Only EventType and MembershipChange carry a value; the other
 * three variants are stateless singletons.
 */
package uniffi.matrix_sdk_ui

sealed class TimelineEventCondition {
    data class EventType(val `v1`: uniffi.ruma_events.TimelineEventType) : TimelineEventCondition()
    data class MembershipChange(val `v1`: MembershipChangeFilter) : TimelineEventCondition()
    object ProfileChange : TimelineEventCondition()
    object AnyCustomMessageLikeEvent : TimelineEventCondition()
    object AnyCustomStateEvent : TimelineEventCondition()
}
