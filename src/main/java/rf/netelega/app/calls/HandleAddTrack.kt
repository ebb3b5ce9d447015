package rf.netelega.app.calls

import org.webrtc.MediaStreamTrack
import org.webrtc.VideoTrack

/**
 * epoch is the generation the callback belongs to.
 */
internal suspend fun CallController.handleAddTrack(epoch: Int, received: MediaStreamTrack) {
    // Epoch-gate the deferred callback: a track from an older generation must
    // not be bound into the current session.
    if (epoch == generation) remoteVideo = received as VideoTrack
}
