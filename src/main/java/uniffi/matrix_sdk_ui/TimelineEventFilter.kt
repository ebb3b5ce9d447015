/*
 * Either Include or Exclude, each carrying a list of timeline event conditions.
 */
package uniffi.matrix_sdk_ui

sealed class TimelineEventFilter {
    data class Include(val `v1`: List<TimelineEventCondition>) : TimelineEventFilter()
    data class Exclude(val `v1`: List<TimelineEventCondition>) : TimelineEventFilter()
}
