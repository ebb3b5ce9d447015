/*
 * The latest event of a room. It is either nothing, a remote event with its sender's profile and
 * content, a remote invite, or a local event that also carries a state.
 */
package org.gallarel.rustcomponents.sdk

sealed class LatestEventValue {
    object None : LatestEventValue()
    data class Remote(
        val `timestamp`: kotlin.ULong,
        val `sender`: kotlin.String,
        val `isOwn`: kotlin.Boolean,
        val `profile`: ProfileDetails,
        val `content`: TimelineItemContent,
    ) : LatestEventValue()
    /**
     * Only the inviter is nullable here; the inviter profile is always present.
     */
    data class RemoteInvite(
        val `timestamp`: kotlin.ULong,
        val `inviter`: kotlin.String?,
        val `inviterProfile`: ProfileDetails,
    ) : LatestEventValue()
    data class Local(
        val `timestamp`: kotlin.ULong,
        val `sender`: kotlin.String,
        val `profile`: ProfileDetails,
        val `content`: TimelineItemContent,
        val `state`: uniffi.matrix_sdk_ui.LatestEventValueLocalState,
    ) : LatestEventValue()
}
