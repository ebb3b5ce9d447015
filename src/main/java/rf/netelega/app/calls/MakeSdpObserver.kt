/*
 * Turns WebRTC's callback-based SDP creation into a coroutine result: a created description
 * resumes the continuation, a creation failure resumes it with an exception, and both set
 * callbacks are ignored.
 */
package rf.netelega.app.calls

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class MakeSdpObserver internal constructor(
    private val c: CancellableContinuation<SessionDescription>,
) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {
        // Checking isActive avoids resuming a continuation that is already completed or cancelled.
        if (c.isActive) c.resume(sdp)
    }

    override fun onSetSuccess() = Unit

    override fun onCreateFailure(message: String) {
        if (c.isActive) c.resumeWithException(IllegalStateException("SDP failed"))
    }

    override fun onSetFailure(message: String) = Unit
}
