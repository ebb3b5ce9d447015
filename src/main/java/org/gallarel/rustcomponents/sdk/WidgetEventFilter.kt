/*
 * A filter that matches widget events by type string, by message msgtype, by state type with or
 * without a state key, or by to-device type.
 */
package org.gallarel.rustcomponents.sdk

sealed class WidgetEventFilter {
    data class MessageLikeWithType(val `eventType`: kotlin.String) : WidgetEventFilter()
    data class RoomMessageWithMsgtype(val `msgtype`: kotlin.String) : WidgetEventFilter()
    data class StateWithType(val `eventType`: kotlin.String) : WidgetEventFilter()
    data class StateWithTypeAndStateKey(
        val `eventType`: kotlin.String,
        val `stateKey`: kotlin.String,
    ) : WidgetEventFilter()
    data class ToDevice(val `eventType`: kotlin.String) : WidgetEventFilter()
}
