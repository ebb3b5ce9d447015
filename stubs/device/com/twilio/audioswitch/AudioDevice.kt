// Stand-in for com.twilio.audioswitch (the audio routing library of the LiveKit client, see
// io/livekit/android/room/Room.kt): only the device type that the app names.
package com.twilio.audioswitch

/** An audio output the call can be routed to; [name] is what a picker shows. */
sealed class AudioDevice(val name: String) {
    object Earpiece : AudioDevice("Earpiece")
    object Speakerphone : AudioDevice("Speakerphone")
    object WiredHeadset : AudioDevice("Wired Headset")
}
