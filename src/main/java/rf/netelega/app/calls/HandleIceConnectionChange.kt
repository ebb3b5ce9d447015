/*
 * Reacts to ICE state changes of the current call generation. Connecting updates the status and
 * reports to the server. Failure records an error and cancels the given scope.
 */
package rf.netelega.app.calls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.webrtc.PeerConnection

internal suspend fun CallController.handleIceConnectionChange(epoch: Int, state: PeerConnection.IceConnectionState, scope: CoroutineScope) {
    // Epoch-gate the deferred callback: a state change from an older generation
    // must not touch the current session.
    if (epoch != generation) return
    when (state) {
        PeerConnection.IceConnectionState.CONNECTED, PeerConnection.IceConnectionState.COMPLETED -> {
            status = "Разговор"
            current?.let { call ->
                try {
                    // Skipped when no call is current. A failed report is swallowed, so it cannot
                    // end a live connection.
                    post("calls/${call.id}/connected")
                } catch (e: Exception) {
                }
            }
        }
        PeerConnection.IceConnectionState.FAILED -> {
            failure = "Соединение прервано"
            scope.cancel()
        }
        else -> Unit
    }
}
