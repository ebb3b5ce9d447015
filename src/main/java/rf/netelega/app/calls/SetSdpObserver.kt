/*
 * Bridges the WebRTC callback for setting a session description onto a suspended coroutine. It
 * resumes the coroutine with success or with an exception.
 */
package rf.netelega.app.calls

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class SetSdpObserver internal constructor(private val c: CancellableContinuation<Unit>) : SdpObserver {
    /**
     * The isActive check skips a continuation that is already cancelled or resumed.
     */
    override fun onSetSuccess() { if (c.isActive) c.resume(Unit) }
    override fun onSetFailure(message: String) { if (c.isActive) c.resumeWithException(IllegalStateException("SDP failed")) }
    override fun onCreateSuccess(sdp: SessionDescription) {}
    override fun onCreateFailure(message: String) {}
}
