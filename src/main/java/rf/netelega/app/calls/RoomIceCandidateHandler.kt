/*
 * Queues a remote ICE candidate on the peer's link, but only while the controller's epoch equals
 * the generation captured at construction.
 */
package rf.netelega.app.calls

import kotlinx.coroutines.CoroutineScope
import org.webrtc.IceCandidate

internal class RoomIceCandidateHandler(
    private val generation: Int,
    private val controller: RoomCallController,
    private val peer: Long,
    private val candidate: IceCandidate,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A stale generation or a peer without a link drops the candidate silently.
        if (generation == controller.epoch) controller.links[peer]?.ice?.add(candidate)
    }
}
