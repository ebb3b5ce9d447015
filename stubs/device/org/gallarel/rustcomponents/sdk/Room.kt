// Stand-in for the native matrix_sdk_ffi library: rooms, their members and room creation, with
// only the members the app calls. Every call that needs the Rust SDK throws.
@file:Suppress("UNUSED_PARAMETER")

package org.gallarel.rustcomponents.sdk

/**
 * Each call throws UnsupportedOperationException in this stub, unlike the SDK's room, which
 * returns the room's data.
 */
class Room : StandInObject() {
    suspend fun isEncrypted(): Boolean = withoutNativeLibrary()

    fun membership(): Membership = withoutNativeLibrary()

    suspend fun members(): RoomMembersIterator = withoutNativeLibrary()

    suspend fun inviter(): RoomMember? = withoutNativeLibrary()

    suspend fun join(): Unit = withoutNativeLibrary()

    suspend fun timeline(): Timeline = withoutNativeLibrary()
}

enum class Membership { INVITED, JOINED }

sealed class MembershipState {
    object Join : MembershipState()
    object Invite : MembershipState()
}

data class RoomMember(
    val userId: String,
    val membership: MembershipState,
)

class RoomMembersIterator : StandInObject() {
    fun len(): UInt = withoutNativeLibrary()

    fun nextChunk(chunkSize: UInt): List<RoomMember>? = withoutNativeLibrary()
}

data class CreateRoomParameters(
    val name: String?,
    val invite: List<String>?,
    val isEncrypted: Boolean,
    val isDirect: Boolean,
    val visibility: RoomVisibility,
    val preset: RoomPreset,
    val historyVisibilityOverride: RoomHistoryVisibility?,
)

sealed class RoomVisibility {
    object Private : RoomVisibility()
}

enum class RoomPreset { PRIVATE_CHAT }

sealed class RoomHistoryVisibility {
    object Joined : RoomHistoryVisibility()
}
