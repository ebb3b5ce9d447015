/*
 * Timeline entries not backed by an event. Only DateDivider carries data: a ULong ts.
 */
package org.gallarel.rustcomponents.sdk

sealed class VirtualTimelineItem {
    data class DateDivider(val `ts`: kotlin.ULong) : VirtualTimelineItem()
    object ReadMarker : VirtualTimelineItem()
    object TimelineStart : VirtualTimelineItem()
}
