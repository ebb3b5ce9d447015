// Stand-in for the LiveKit client (io.livekit:livekit-android), which needs native WebRTC and a
// LiveKit media server: see room/Room.kt.
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

/** Options of Room.connect; the stand-in has none to set. */
class ConnectOptions

object LiveKit {
    fun create(appContext: Context): Room = Room(appContext.applicationContext)
}
