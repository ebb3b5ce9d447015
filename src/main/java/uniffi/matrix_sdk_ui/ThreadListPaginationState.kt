/*
 * Pagination state: Idle, with an endReached flag, or Loading.
 */
package uniffi.matrix_sdk_ui

sealed class ThreadListPaginationState {
    data class Idle(val `endReached`: kotlin.Boolean) : ThreadListPaginationState()
    object Loading : ThreadListPaginationState()
}
