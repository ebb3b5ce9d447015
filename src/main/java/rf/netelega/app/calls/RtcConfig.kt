package rf.netelega.app.calls

/**
 * The TURN server from calls/config: its urls ("turn:host:port") and the credentials for them.
 */
class RtcConfig(val urls: List<String>, val username: String, val credential: String)

// Room calls read the same calls/config.
typealias RoomRtc = RtcConfig
