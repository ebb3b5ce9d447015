package rf.netelega.app.calls

/**
 * A room call as this user (self_id) sees it: incoming stays true until this user joins, pairs
 * holds one entry per other joined member with the offerer chosen by the server, and connected_at
 * (epoch seconds) is null until the call has connected.
 */
class RoomDto(val id: Long, val state: String, val incoming: Boolean, val media_kind: String, val self_id: Long, val connected_at: Long?, val members: List<RoomMember>, val pairs: List<RoomPair>)
