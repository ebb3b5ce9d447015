package rf.netelega.app.calls

/**
 * The link between this user and peer_id: offer and answer are the SDP posted so far, null until
 * sent.
 */
class RoomPair(val peer_id: Long, val offerer: Boolean, val offer: String?, val answer: String?)
