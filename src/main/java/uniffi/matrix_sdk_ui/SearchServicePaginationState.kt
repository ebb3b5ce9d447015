/*
 * Pagination state: Idle, with an endReached flag, or Loading.
 */
package uniffi.matrix_sdk_ui

sealed class SearchServicePaginationState {
    data class Idle(val `endReached`: kotlin.Boolean) : SearchServicePaginationState()
    object Loading : SearchServicePaginationState()
}
