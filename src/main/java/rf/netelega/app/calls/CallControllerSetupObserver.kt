/*
 * Forwards WebRTC peer-connection callbacks to CallController by launching each handler in the
 * controller's scope, so the work leaves the WebRTC callback thread. Every forwarded call carries
 * the epoch fixed at construction, so the controller can tell which setup an event came from.
 */
package rf.netelega.app.calls

import kotlinx.coroutines.launch

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class CallControllerSetupObserver(
    private val controller: CallController,
    private val epoch: Int,
) : PeerConnection.Observer {
    override fun onIceCandidate(candidate: IceCandidate) {
        // Each candidate gets its own coroutine, so the order in which handlers run follows the
        // scope's dispatcher.
        controller.scope.launch { controller.handleIceCandidate(epoch, candidate) }
    }
    override fun onTrack(transceiver: RtpTransceiver) {
        val track = transceiver.receiver.track()
        // Only video tracks are forwarded; audio and null tracks are dropped here.
        if (track is VideoTrack) controller.scope.launch { controller.handleTrack(epoch, track) }
    }
    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
        val track = receiver.track()
        // Video may also arrive through onTrack, so it can reach the controller twice.
        if (track is VideoTrack) controller.scope.launch { controller.handleAddTrack(epoch, track) }
    }


    /**
     * These callbacks are ignored.
     */
    override fun onSignalingChange(state: PeerConnection.SignalingState) {}
    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        // Inside the launch block, `this` is the launched coroutine's CoroutineScope, not this
        // observer.
        controller.scope.launch { controller.handleIceConnectionChange(epoch, state, this) }
    }
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
    override fun onAddStream(stream: MediaStream) {}
    override fun onRemoveStream(stream: MediaStream) {}
    override fun onDataChannel(channel: DataChannel) {}
    override fun onRenegotiationNeeded() {}
}
