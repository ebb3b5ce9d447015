package rf.netelega.app.calls

/**
 * sdpMid may be null, so sdpMLineIndex also identifies the media line.
 */
internal class RemoteIce(val id: Long, val candidate: String, val sdpMid: String?, val sdpMLineIndex: Int)

// Room calls list a peer's candidates in the same form.
internal typealias RoomIce = RemoteIce
