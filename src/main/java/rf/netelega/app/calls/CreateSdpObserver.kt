package rf.netelega.app.calls

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** Resumes the waiting coroutine with the created SDP, only while it is still active. */
class CreateSdpObserver internal constructor(private val c: CancellableContinuation<SessionDescription>) : SdpObserver {
    /**
     * A continuation resumes only once, and resuming after cancellation throws, so both callbacks
     * check isActive first.
     */
    override fun onCreateSuccess(sdp: SessionDescription) { if (c.isActive) c.resume(sdp) }
    override fun onCreateFailure(message: String) { if (c.isActive) c.resumeWithException(IllegalStateException("SDP failed")) }
    /**
     * Set callbacks are ignored; this observer waits only for creation.
     */
    override fun onSetSuccess() {}
    override fun onSetFailure(message: String) {}
}
