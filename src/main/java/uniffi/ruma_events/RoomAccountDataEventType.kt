/*
 * A room account data event type: one of seven fixed singleton kinds, or Custom carrying a
 * PrivateString.
 */
package uniffi.ruma_events

sealed class RoomAccountDataEventType {
    object FullyRead : RoomAccountDataEventType()
    object Tag : RoomAccountDataEventType()
    object MarkedUnread : RoomAccountDataEventType()
    object UnstableMarkedUnread : RoomAccountDataEventType()
    object MediaPreviewConfig : RoomAccountDataEventType()
    object UnstableMediaPreviewConfig : RoomAccountDataEventType()
    object SpaceOrder : RoomAccountDataEventType()
    /**
     * This is the only variant with data, and two Custom values are equal when their v1 values
     * are.
     */
    data class Custom(val `v1`: PrivateString) : RoomAccountDataEventType()
}
