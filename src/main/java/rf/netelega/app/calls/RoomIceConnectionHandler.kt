/*
 * Records whether a peer's ICE connection is up and, when it is, reports that to the server for
 * the current room. Events whose generation no longer matches the controller's epoch change
 * nothing.
 */
package rf.netelega.app.calls

import kotlinx.coroutines.CoroutineScope
import org.webrtc.PeerConnection

internal class RoomIceConnectionHandler(
    private val generation: Int,
    private val controller: RoomCallController,
    private val peer: Long,
    private val state: PeerConnection.IceConnectionState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (generation == controller.epoch) {
            // Only CONNECTED and COMPLETED store true; every other state, such as CHECKING or
            // FAILED, stores false.
            controller.connected[peer] = state in
                setOf(PeerConnection.IceConnectionState.CONNECTED, PeerConnection.IceConnectionState.COMPLETED)
            if (controller.connected[peer] == true) {
                // With no current room, nothing is reported.
                controller.current?.let { room ->
                    try {
                        controller.post("call-rooms/${room.id}/connected")
                    } catch (error: Exception) {
                        // Failing to report the connection is not fatal for the call.
                    }
                }
            }
        }
    }
}
