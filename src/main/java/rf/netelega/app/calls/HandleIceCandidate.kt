package rf.netelega.app.calls

import org.webrtc.IceCandidate

internal suspend fun CallController.handleIceCandidate(epoch: Int, candidate: IceCandidate) {
    // Epoch-gate the deferred callback: a candidate from an older generation
    // must not be buffered or flushed into the current session.
    if (epoch != generation) return
    // Candidates are buffered first, so ones arriving before current is set wait for a later
    // flush.
    pendingIce.add(candidate)
    if (current != null) {
        // Flush errors are ignored.
        try {
            flushIce()
        } catch (e: Exception) {
        }
    }
}
