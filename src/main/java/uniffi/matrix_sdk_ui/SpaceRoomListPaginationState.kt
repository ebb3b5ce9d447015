/*
 * Pagination state: Idle, with an endReached flag, or Loading.
 */
package uniffi.matrix_sdk_ui

sealed class SpaceRoomListPaginationState {
    data class Idle(val `endReached`: kotlin.Boolean) : SpaceRoomListPaginationState()
    object Loading : SpaceRoomListPaginationState()
}
