// Stand-in for the LiveKit client (see ../Room.kt): the people of a room as the media server
// reports them.
package io.livekit.android.room.participant

import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication

open class Participant(identity: String, name: String?) {
    data class Identity(val value: String)

    val identity: Identity? = Identity(identity)

    @Volatile var name: String? = name
        internal set

    @Volatile var isSpeaking = false
        internal set
}

class RemoteParticipant(identity: String, name: String?) : Participant(identity, name)

class ParticipantPermission(val canPublish: Boolean)

class LocalParticipant internal constructor(private val room: Room, identity: String, name: String?) : Participant(identity, name) {
    @Volatile var permissions: ParticipantPermission? = null
        internal set

    /** Published on the first enable; until then there is none. */
    @Volatile internal var microphone: TrackPublication? = null

    fun getTrackPublication(source: Track.Source): TrackPublication? = microphone?.takeIf { it.source == source }

    /** Asks the server to publish (or mute) the microphone; false when it refuses. */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = room.setMicrophone(enabled)
}
