/*
 * State for one peer connection: collected ICE candidates, a cursor, SDP texts and progress flags.
 */
package rf.netelega.app.calls

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection

internal class Link(val pc: PeerConnection) {
    val ice = mutableListOf<IceCandidate>()
    var cursor = 0L
    var offer: String? = null
    var answer: String? = null
    var remoteSet = false
    var sent = false
}
