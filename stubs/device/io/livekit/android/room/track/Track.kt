// Stand-in for the LiveKit client (see ../Room.kt): tracks carry no media here.
package io.livekit.android.room.track

object Track {
    enum class Source { MICROPHONE }
}

/** A published track of a participant; muted while it sends nothing. */
class TrackPublication(val source: Track.Source, @Volatile var muted: Boolean)
