// STAND-IN backend (see Backend.kt): lobby spaces and their voice channels, and the LiveKit media
// server that lobby voice connects to (the client stand-in is stubs/device/io/livekit). A voice
// grant is a token for one user in one channel; with it the client joins the channel's room
// (rtc/join), reads its participants (rtc/participants), switches its microphone and leaves. A
// participant counts as speaking while its microphone is on, as no audio flows here. Presence is
// who is in each room; deleting a channel closes its room.
package rf.netelega.stubs

import java.util.UUID

class LobbyChannelRecord(val id: Long, var name: String, val bitrate: Int, var closed: Int)

class Space(val id: Long, val name: String, val ownerId: Long, val members: Set<Long>, val channels: MutableList<LobbyChannelRecord>)

class VoiceGrant(val userId: Long, val channelId: Long, val canPublish: Boolean)

object Lobby {
    val spaces = mutableListOf<Space>()
    /** Channel id -> user id -> microphone on, in joining order. */
    val rooms = mutableMapOf<Long, LinkedHashMap<Long, Boolean>>()
    val grants = mutableMapOf<String, VoiceGrant>()

    fun channel(id: Long): LobbyChannelRecord = spaces.flatMap { it.channels }.firstOrNull { it.id == id } ?: throw HttpError(404)

    fun spaceOf(channelId: Long): Space = spaces.first { s -> s.channels.any { it.id == channelId } }
}

fun Backend.lobbyRoutes() {
    Lobby.spaces.clear(); Lobby.rooms.clear(); Lobby.grants.clear()
    // Seed: alice manages "Радиоклуб" (bob and carol are members), bob manages "Кафе"; bob sits in
    // "Общий" with his microphone on.
    Lobby.spaces += Space(1, "Радиоклуб", 1, setOf(1, 2, 3), mutableListOf(
        LobbyChannelRecord(1, "Общий", 64, 0),
        LobbyChannelRecord(2, "Эфир 40 м", 96, 0),
        LobbyChannelRecord(3, "Архив", 32, 1),
    ))
    Lobby.spaces += Space(2, "Кафе", 2, setOf(1, 2), mutableListOf(LobbyChannelRecord(4, "Столик", 64, 0)))
    Lobby.rooms[1] = linkedMapOf(2L to true)

    fun spaceJson(s: Space, userId: Long) = mapOf(
        "id" to s.id,
        "name" to s.name,
        "can_manage" to (s.ownerId == userId),
        "members_count" to s.members.size,
        "channels" to s.channels.map { mapOf("id" to it.id, "name" to it.name, "bitrate" to it.bitrate, "closed" to it.closed) },
    )

    /** The space of the channel, which the caller must manage. */
    fun managed(r: Request): Space {
        val space = Lobby.spaceOf(Lobby.channel(r.param("id")).id)
        if (space.ownerId != r.userId) throw HttpError(403)
        return space
    }

    fun grant(r: Request): VoiceGrant = Lobby.grants[r.headers["authorization"]?.removePrefix("Bearer ")] ?: throw HttpError(401)

    /** The room of [grant]'s channel; 404 once its participant is not in it. */
    fun room(grant: VoiceGrant) = Lobby.rooms[grant.channelId]?.takeIf { grant.userId in it } ?: throw HttpError(404)

    /** The room as the media server tells the participant of [grant]. */
    fun roomJson(grant: VoiceGrant) = mapOf(
        "identity" to grant.userId.toString(),
        "name" to user(grant.userId).username,
        "can_publish" to grant.canPublish,
        "participants" to room(grant).map { (id, microphone) ->
            mapOf("identity" to id.toString(), "name" to user(id).username, "microphone" to microphone, "speaking" to microphone)
        },
    )

    route("GET", "lobby/spaces") { r -> Lobby.spaces.filter { r.userId in it.members }.map { spaceJson(it, r.userId) } }
    route("GET", "lobby/spaces/{id}/presence") { r ->
        val space = Lobby.spaces.firstOrNull { it.id == r.param("id") } ?: throw HttpError(404)
        if (r.userId !in space.members) throw HttpError(403)
        space.channels.map { c ->
            mapOf(
                "id" to c.id,
                "participants" to Lobby.rooms[c.id].orEmpty().keys.map { id ->
                    mapOf("id" to id.toString(), "name" to user(id).username, "avatar_url" to userJson(user(id))["avatar_url"])
                },
            )
        }
    }
    route("POST", "lobby/channels/{id}/connect") { r ->
        val channel = Lobby.channel(r.param("id"))
        if (r.userId !in Lobby.spaceOf(channel.id).members || channel.closed != 0) throw HttpError(403)
        val token = UUID.randomUUID().toString()
        Lobby.grants[token] = VoiceGrant(r.userId, channel.id, canPublish = true)
        mapOf("url" to "wss://calls.example/rtc", "token" to token, "room" to "lobby-${channel.id}")
    }
    route("PUT", "lobby/channels/{id}") { r ->
        val space = managed(r)
        val name = r.string("name")?.trim().orEmpty()
        if (name.isEmpty() || name.length > 64) throw HttpError(422)
        Lobby.channel(r.param("id")).name = name
        spaceJson(space, r.userId)
    }
    route("DELETE", "lobby/channels/{id}") { r ->
        val space = managed(r)
        val id = r.param("id")
        space.channels.removeAll { it.id == id }
        Lobby.rooms.remove(id)
        Lobby.grants.values.removeAll { it.channelId == id }
        spaceJson(space, r.userId)
    }

    route("POST", "rtc/join", auth = false) { r ->
        val grant = grant(r)
        if (Lobby.channel(grant.channelId).closed != 0) throw HttpError(403)
        Lobby.rooms.getOrPut(grant.channelId) { linkedMapOf() }[grant.userId] = false
        roomJson(grant)
    }
    route("GET", "rtc/participants", auth = false) { r -> roomJson(grant(r)) }
    route("PUT", "rtc/microphone", auth = false) { r ->
        val grant = grant(r)
        val room = room(grant)
        if (!grant.canPublish) throw HttpError(403)
        room[grant.userId] = r.string("enabled") == "true"
        roomJson(grant)
    }
    route("POST", "rtc/leave", auth = false) { r ->
        val token = r.headers["authorization"]?.removePrefix("Bearer ")
        val grant = grant(r)
        Lobby.rooms[grant.channelId]?.remove(grant.userId)
        Lobby.grants.remove(token)
        null
    }
}
