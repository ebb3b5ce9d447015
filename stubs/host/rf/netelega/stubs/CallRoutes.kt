// STAND-IN backend (see Backend.kt): calls. calls/config hands out TURN credentials (the TURN REST
// scheme: "<expiry>:<user id>" signed with the server's secret). A one-to-one call rings the callee
// until answered and relays the offer, the answer and each side's ICE candidates between the two
// users' polls. A room call has up to five members (joined or invited); each pair of joined members
// has one offerer (the one who joined first) and relays its offer, answer and candidates the same
// way. A room ends when nobody joined is left or fewer than two members remain.
package rf.netelega.stubs

import com.google.gson.JsonParser
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Ice(val id: Long, val from: Long, val candidate: String, val sdpMid: String?, val sdpMLineIndex: Int)

class Call(val id: Long, val caller: Long, val callee: Long, val offer: String, val mediaKind: String) {
    var state = "ringing"
    var answer: String? = null
    val ice = mutableListOf<Ice>()
}

class RoomMemberRecord(var state: String) {
    var muted = false
    var camera = false
}

class RoomPairRecord(val offerer: Long) {
    var offer: String? = null
    var answer: String? = null
    val ice = mutableListOf<Ice>()
}

class Room(val id: Long, val mediaKind: String) {
    var state = "active"
    var connectedAt: Long? = null
    /** In joining order, which decides the offerer of each pair. */
    val members = linkedMapOf<Long, RoomMemberRecord>()
    val pairs = mutableMapOf<Set<Long>, RoomPairRecord>()

    fun joined() = members.filterValues { it.state == "joined" }.keys
    fun present() = members.filterValues { it.state == "joined" || it.state == "invited" }.keys
}

object Calls {
    const val TURN_SECRET = "netelega-turn"
    val calls = mutableListOf<Call>()
    val rooms = mutableListOf<Room>()

    /** In a room call as a joined or invited member, or in a one-to-one call that is not over. */
    fun busy(userId: Long) = rooms.any { it.state == "active" && userId in it.present() } ||
        calls.any { it.state != "ended" && userId in setOf(it.caller, it.callee) }
}

fun Backend.callRoutes() {
    Calls.calls.clear(); Calls.rooms.clear()
    fun ice(from: Long, candidate: String?, sdpMid: String?, index: String?) =
        Ice(nextId++, from, candidate ?: throw HttpError(422), sdpMid, index?.toIntOrNull() ?: throw HttpError(422))
    fun iceJson(list: List<Ice>, from: Long, after: Long) = list.filter { it.from == from && it.id > after }
        .map { mapOf("id" to it.id, "candidate" to it.candidate, "sdpMid" to it.sdpMid, "sdpMLineIndex" to it.sdpMLineIndex) }

    route("GET", "calls/config") { r ->
        val username = "${System.currentTimeMillis() / 1000 + 86_400}:${r.userId}"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(Calls.TURN_SECRET.toByteArray(), "HmacSHA1")) }
        mapOf(
            "urls" to listOf("turn:turn.example:3478?transport=udp"),
            "username" to username,
            "credential" to Base64.getEncoder().encodeToString(mac.doFinal(username.toByteArray())),
        )
    }

    fun callJson(c: Call, userId: Long) = mapOf(
        "id" to c.id, "state" to c.state, "incoming" to (c.callee == userId),
        "peer" to userJson(user(if (c.callee == userId) c.caller else c.callee)),
        "offer" to c.offer, "answer" to c.answer, "media_kind" to c.mediaKind,
    )
    fun call(r: Request): Call = Calls.calls.firstOrNull { it.id == r.param("id") && r.userId in setOf(it.caller, it.callee) } ?: throw HttpError(404)

    route("GET", "calls/incoming") { r ->
        Calls.calls.firstOrNull { it.callee == r.userId && it.state == "ringing" }?.let { callJson(it, r.userId) }
            ?: Reply(200, "null".toByteArray())
    }
    route("POST", "calls") { r ->
        val peer = user(r.string("peer_id")?.toLongOrNull() ?: throw HttpError(422))
        if (peer.id == r.userId) throw HttpError(422)
        val c = Call(nextId++, r.userId, peer.id, r.string("sdp") ?: throw HttpError(422), r.string("media_kind") ?: "audio")
        Calls.calls += c
        callJson(c, r.userId)
    }
    route("POST", "calls/{id}/answer") { r ->
        val c = call(r)
        if (c.callee != r.userId || c.state != "ringing") throw HttpError(409)
        c.answer = r.string("sdp") ?: throw HttpError(422)
        c.state = "active"
        null
    }
    route("POST", "calls/{id}/ice") { r ->
        call(r).ice += ice(r.userId, r.string("candidate"), r.string("sdpMid"), r.string("sdpMLineIndex"))
        null
    }
    route("GET", "calls/{id}") { r -> callJson(call(r), r.userId) }
    route("GET", "calls/{id}/ice") { r ->
        val c = call(r)
        iceJson(c.ice, if (c.caller == r.userId) c.callee else c.caller, r.query["after"]?.toLongOrNull() ?: 0)
    }
    route("POST", "calls/{id}/end") { r -> call(r).state = "ended"; null }

    fun roomJson(room: Room, userId: Long): Map<String, Any?> {
        val self = room.members.getValue(userId)
        return mapOf(
            "id" to room.id, "state" to room.state, "incoming" to (self.state == "invited"), "media_kind" to room.mediaKind,
            "self_id" to userId, "connected_at" to room.connectedAt,
            "members" to room.members.map { (id, m) -> mapOf("user" to userJson(user(id)), "state" to m.state, "muted" to m.muted, "camera" to m.camera) },
            "pairs" to if (self.state != "joined") emptyList() else room.joined().filter { it != userId }.map { peer ->
                val pair = room.pairs.getValue(setOf(userId, peer))
                mapOf("peer_id" to peer, "offerer" to (pair.offerer == userId), "offer" to pair.offer, "answer" to pair.answer)
            },
        )
    }
    fun room(r: Request): Room = Calls.rooms.firstOrNull { it.id == r.param("id") && r.userId in it.members } ?: throw HttpError(404)
    fun joined(r: Request): Room = room(r).also { if (it.state != "active" || it.members.getValue(r.userId).state != "joined") throw HttpError(409) }
    fun join(room: Room, userId: Long) {
        room.joined().forEach { room.pairs[setOf(it, userId)] = RoomPairRecord(it) }
        room.members.getOrPut(userId) { RoomMemberRecord("joined") }.state = "joined"
        if (room.joined().size >= 2 && room.connectedAt == null) room.connectedAt = System.currentTimeMillis() / 1000
    }
    fun pair(r: Request): RoomPairRecord = joined(r).pairs[setOf(r.userId, r.param("peer"))] ?: throw HttpError(404)

    route("GET", "call-rooms/incoming") { r ->
        Calls.rooms.firstOrNull { it.state == "active" && it.members[r.userId]?.state == "invited" }?.let { roomJson(it, r.userId) }
            ?: Reply(200, "null".toByteArray())
    }
    route("POST", "call-rooms") { r ->
        val peer = user(r.string("peer_id")?.toLongOrNull() ?: throw HttpError(422))
        if (peer.id == r.userId || Calls.busy(peer.id)) throw HttpError(409)
        val room = Room(nextId++, r.string("media_kind") ?: "audio")
        join(room, r.userId)
        room.members[peer.id] = RoomMemberRecord("invited")
        Calls.rooms += room
        roomJson(room, r.userId)
    }
    route("POST", "call-rooms/{id}/join") { r ->
        val room = room(r)
        if (room.state != "active" || room.members.getValue(r.userId).state != "invited") throw HttpError(409)
        join(room, r.userId)
        roomJson(room, r.userId)
    }
    route("POST", "call-rooms/{id}/invite") { r ->
        val room = joined(r)
        val peer = user(r.string("peer_id")?.toLongOrNull() ?: throw HttpError(422))
        if (room.present().size >= 5 || Calls.busy(peer.id)) throw HttpError(409)
        room.members.remove(peer.id)
        room.members[peer.id] = RoomMemberRecord("invited")
        roomJson(room, r.userId)
    }
    route("GET", "call-rooms/{id}") { r -> roomJson(room(r), r.userId) }
    route("POST", "call-rooms/{id}/peers/{peer}/signal") { r ->
        val pair = pair(r)
        val payload = r.string("payload") ?: throw HttpError(422)
        when (r.string("kind")) {
            "offer" -> if (pair.offerer == r.userId) pair.offer = payload else throw HttpError(409)
            "answer" -> if (pair.offerer != r.userId) pair.answer = payload else throw HttpError(409)
            "ice" -> JsonParser.parseString(payload).asJsonObject.let { o ->
                pair.ice += ice(r.userId, o.get("candidate")?.asString, o.get("sdpMid")?.takeIf { !it.isJsonNull }?.asString, o.get("sdpMLineIndex")?.asString)
            }
            else -> throw HttpError(422)
        }
        null
    }
    route("GET", "call-rooms/{id}/peers/{peer}/ice") { r -> iceJson(pair(r).ice, r.param("peer"), r.query["after"]?.toLongOrNull() ?: 0) }
    route("PUT", "call-rooms/{id}/media") { r ->
        joined(r).members.getValue(r.userId).apply {
            camera = r.string("camera") == "true"
            muted = r.string("muted") == "true"
        }
        null
    }
    route("POST", "call-rooms/{id}/leave") { r ->
        val room = room(r)
        room.members.getValue(r.userId).state = "left"
        room.pairs.keys.removeAll { r.userId in it }
        if (room.joined().isEmpty() || room.present().size < 2) room.state = "ended"
        null
    }
}
