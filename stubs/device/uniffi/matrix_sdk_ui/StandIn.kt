// Stand-in for the native matrix_sdk_ffi library: the types of this component that the binding
// fragments name without giving their shape, with converters that throw.
package uniffi.matrix_sdk_ui

import org.gallarel.rustcomponents.sdk.StandInConverter

class LatestEventValueLocalState private constructor()

object FfiConverterTypeLatestEventValueLocalState : StandInConverter<LatestEventValueLocalState>()

class RoomPinnedEventsChange private constructor()

object FfiConverterTypeRoomPinnedEventsChange : StandInConverter<RoomPinnedEventsChange>()

class TimelineEventShieldStateCode private constructor()

object FfiConverterTypeTimelineEventShieldStateCode : StandInConverter<TimelineEventShieldStateCode>()

class MembershipChangeFilter private constructor()

object FfiConverterTypeMembershipChangeFilter : StandInConverter<MembershipChangeFilter>()
