/*
 * A closed set of dehydrated-device events; most variants carry a device id, error text or
 * counters, while Deleted and KeyCached are data-free objects.
 */
package org.gallarel.rustcomponents.sdk

sealed class DehydratedDeviceEvent {
    data class Created(val `deviceId`: kotlin.String) : DehydratedDeviceEvent()
    data class Uploaded(val `deviceId`: kotlin.String) : DehydratedDeviceEvent()
    object Deleted : DehydratedDeviceEvent()
    object KeyCached : DehydratedDeviceEvent()
    data class RehydrationStarted(val `deviceId`: kotlin.String) : DehydratedDeviceEvent()
    /**
     * Both counters are unsigned 64-bit values, so they never go negative, and Kotlin code must
     * convert them before mixing them with Long.
     */
    data class RehydrationProgress(
        val `roomKeysImported`: kotlin.ULong,
        val `toDeviceEvents`: kotlin.ULong,
    ) : DehydratedDeviceEvent()
    data class RehydrationCompleted(
        val `deviceId`: kotlin.String,
        val `roomKeysImported`: kotlin.ULong,
        val `toDeviceEvents`: kotlin.ULong,
    ) : DehydratedDeviceEvent()
    data class RehydrationError(val `error`: kotlin.String) : DehydratedDeviceEvent()
    data class RotationError(val `error`: kotlin.String) : DehydratedDeviceEvent()
}
