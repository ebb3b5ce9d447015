// Stand-in for the LiveKit client (io.livekit:livekit-android) and its media server, which cannot
// run here (native WebRTC, a LiveKit server). Plain Kotlin with only the members the app calls: a
// room connects over HTTPS to the grant's url (wss:// read as https://, the same hosts file as the
// app's other calls) with the grant's token, and reports the participants, their microphones and
// who speaks as that server knows them, polling it every 250 ms. No audio flows.
package io.livekit.android.room

import android.content.Context
import android.media.AudioManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.twilio.audioswitch.AudioDevice
import io.livekit.android.ConnectOptions
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.ParticipantPermission
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Room(context: Context) {
    enum class State { CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED }

    /** The server refused a call with this HTTP status. */
    private class Refused(val code: Int) : IOException("HTTP $code")

    @Volatile var state = State.DISCONNECTED
        private set

    lateinit var localParticipant: LocalParticipant
        private set

    @Volatile var remoteParticipants: Map<Participant.Identity, RemoteParticipant> = emptyMap()
        private set

    val audioSwitchHandler: AudioSwitchHandler? = AudioSwitchHandler(context)

    /** Whether remote audio is silenced on this device (deafened). */
    @Volatile var isSpeakerMuted = false
        private set

    private var server = ""
    private var token = ""
    private var poller: Thread? = null

    suspend fun connect(url: String, token: String, options: ConnectOptions) = withContext(Dispatchers.IO) {
        state = State.CONNECTING
        server = url.replaceFirst(Regex("^ws"), "http").trimEnd('/')
        this@Room.token = token
        val joined = try {
            call("POST", "join")
        } catch (e: Exception) {
            state = State.DISCONNECTED
            throw e
        }
        localParticipant = LocalParticipant(this@Room, joined["identity"].asString, joined["name"].asString)
        localParticipant.permissions = ParticipantPermission(joined["can_publish"].asBoolean)
        update(joined)
        state = State.CONNECTED
        poller = thread(isDaemon = true, name = "livekit-stand-in") { poll() }
    }

    private fun poll() {
        while (state != State.DISCONNECTED) {
            try {
                Thread.sleep(250)
                update(call("GET", "participants"))
                if (state == State.RECONNECTING) state = State.CONNECTED
            } catch (_: InterruptedException) {
                return
            } catch (e: Refused) {
                // The server no longer knows this participant: the room was closed or it was removed.
                state = State.DISCONNECTED
            } catch (_: IOException) {
                if (state == State.CONNECTED) state = State.RECONNECTING
            }
        }
    }

    internal suspend fun setMicrophone(enabled: Boolean): Boolean = withContext(Dispatchers.IO) {
        val reply = try {
            call("PUT", "microphone", mapOf("enabled" to enabled))
        } catch (e: Refused) {
            if (e.code == 403) return@withContext false
            throw e
        }
        update(reply)
        true
    }

    fun setSpeakerMute(muted: Boolean) {
        isSpeakerMuted = muted
    }

    fun disconnect() {
        if (state == State.DISCONNECTED) return
        state = State.DISCONNECTED
        // The leave message goes out in the background, as the client's signalling does.
        thread(isDaemon = true) { runCatching { call("POST", "leave") } }
    }

    fun release() {
        poller?.interrupt()
        poller = null
    }

    /** Takes the participants from the server's [room] answer; the local one is among them. */
    private fun update(room: JsonObject) {
        val local = localParticipant
        val remote = linkedMapOf<Participant.Identity, RemoteParticipant>()
        for (element in room["participants"].asJsonArray) {
            val p = element.asJsonObject
            val identity = p["identity"].asString
            val microphone = p["microphone"].asBoolean
            val person = if (identity == local.identity?.value) local
            else remoteParticipants[Participant.Identity(identity)] ?: RemoteParticipant(identity, null)
            person.name = p["name"].asString
            person.isSpeaking = p["speaking"].asBoolean
            if (person === local) {
                local.microphone?.muted = !microphone
                if (microphone && local.microphone == null) local.microphone = TrackPublication(Track.Source.MICROPHONE, false)
            } else {
                remote[Participant.Identity(identity)] = person as RemoteParticipant
            }
        }
        remoteParticipants = remote
    }

    private fun call(method: String, path: String, body: Map<String, Any> = emptyMap()): JsonObject {
        val connection = URL("$server/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Authorization", "Bearer $token")
            if (method != "GET") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
            }
            if (connection.responseCode !in 200..299) throw Refused(connection.responseCode)
            return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
        } finally {
            connection.disconnect()
        }
    }
}

/** Routes the call's audio between the device's outputs. */
class AudioSwitchHandler(context: Context) {
    private val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val availableAudioDevices: List<AudioDevice>
        get() = listOfNotNull(
            AudioDevice.WiredHeadset.takeIf { audio.isWiredHeadsetOn },
            AudioDevice.Earpiece.takeIf { !audio.isWiredHeadsetOn },
            AudioDevice.Speakerphone,
        )

    fun selectDevice(audioDevice: AudioDevice?) {
        audio.isSpeakerphoneOn = audioDevice is AudioDevice.Speakerphone
    }
}
