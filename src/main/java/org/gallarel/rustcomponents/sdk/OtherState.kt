/*
 * The kind of a state event, with fields kept for some types only. Custom holds the event type
 * string for any type outside these cases.
 */
package org.gallarel.rustcomponents.sdk

sealed class OtherState {
    object PolicyRuleRoom : OtherState()
    object PolicyRuleServer : OtherState()
    object PolicyRuleUser : OtherState()
    /**
     * Several cases keep a single nullable value, such as the avatar URL, the name or the topic.
     */
    data class RoomAvatar(val `url`: kotlin.String?) : OtherState()
    object RoomCanonicalAlias : OtherState()
    /**
     * Of the create event, only the federate flag is kept.
     */
    data class RoomCreate(val `federate`: kotlin.Boolean) : OtherState()
    object RoomEncryption : OtherState()
    object RoomGuestAccess : OtherState()
    data class RoomHistoryVisibility(val `historyVisibility`: HistoryVisibility) : OtherState()
    data class RoomJoinRules(val `joinRule`: JoinRule?) : OtherState()
    data class RoomName(val `name`: kotlin.String?) : OtherState()
    data class RoomPinnedEvents(val `change`: uniffi.matrix_sdk_ui.RoomPinnedEventsChange) : OtherState()
    /**
     * Holds power levels as Long, keyed by event type and by user string, together with
     * thresholds. Each previous field is nullable, while its current counterpart is not.
     */
    data class RoomPowerLevels(
        val `events`: Map<FfiTimelineEventType, kotlin.Long>,
        val `previousEvents`: Map<FfiTimelineEventType, kotlin.Long>?,
        val `users`: Map<kotlin.String, kotlin.Long>,
        val `previousUsers`: Map<kotlin.String, kotlin.Long>?,
        val `thresholds`: PowerLevelChanges,
        val `previousThresholds`: PowerLevelChanges?,
    ) : OtherState()
    object RoomServerAcl : OtherState()
    data class RoomThirdPartyInvite(val `displayName`: kotlin.String?) : OtherState()
    object RoomTombstone : OtherState()
    data class RoomTopic(val `topic`: kotlin.String?) : OtherState()
    object SpaceChild : OtherState()
    object SpaceParent : OtherState()
    data class Custom(val `eventType`: kotlin.String) : OtherState()
}
