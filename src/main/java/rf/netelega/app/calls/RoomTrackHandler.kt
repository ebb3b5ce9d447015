/*
 * Stores a remote track as the peer's video, ignoring events whose generation no longer matches
 * the controller's epoch.
 */
package rf.netelega.app.calls

import kotlinx.coroutines.CoroutineScope
import org.webrtc.MediaStreamTrack
import org.webrtc.VideoTrack

internal class RoomTrackHandler(
    private val generation: Int,
    private val controller: RoomCallController,
    private val peer: Long,
    private val track: MediaStreamTrack,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast requires a video track, and any other track kind throws here.
        if (generation == controller.epoch) controller.remoteVideos[peer] = track as VideoTrack
    }
}
