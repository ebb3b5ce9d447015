/*
 * A shield for a timeline event. Red and Grey carry a code from uniffi.matrix_sdk_ui, and None
 * carries nothing.
 */
package org.gallarel.rustcomponents.sdk

sealed class ShieldState {
    data class Red(val `code`: uniffi.matrix_sdk_ui.TimelineEventShieldStateCode) : ShieldState()
    data class Grey(val `code`: uniffi.matrix_sdk_ui.TimelineEventShieldStateCode) : ShieldState()
    object None : ShieldState()
}
