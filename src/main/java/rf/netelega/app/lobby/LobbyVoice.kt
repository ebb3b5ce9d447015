/*
 * Keeps one voice session in a LiveKit room and exposes its state as Compose-observable properties
 * for the UI. join() starts the foreground service, fetches a grant, connects, and then starts a
 * monitor coroutine that polls the room every 250 ms to refresh status, participants, audio
 * devices and microphone state. toggleMic(), toggleDeafen() and selectDevice() act on the current
 * room, and leave() tears everything down. All work runs in one main-thread scope, so properties
 * are only written from the main thread.
 */
package rf.netelega.app.lobby

import android.app.Application
import android.content.Intent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat

import com.twilio.audioswitch.AudioDevice

import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import io.livekit.android.room.track.Track

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

import rf.netelega.app.data.api.v1.LobbyVoiceGrant

/**
 * Голосовое подключение к комнате лобби.
 *
 * Один экземпляр на приложение; на время звонка запущен LobbyVoiceService,
 * соединение завершается через leave().
 */
class LobbyVoice(private val app: Application) {
    /**
     * SupervisorJob keeps a failure in one coroutine, such as a mic toggle, from cancelling the
     * join or monitor coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var joining: Job? = null
    private var monitor: Job? = null
    private var micOperation: Job? = null
    /**
     * Set before connect() returns, so a leave() during connection can still disconnect and
     * release the half-open room.
     */
    private var room: Room? = null

    /**
     * A non-null value means a session is active or starting; join() refuses to start while it is
     * set.
     */
    var channelId by mutableStateOf<Long?>(null)
        private set

    var title by mutableStateOf("")
        private set

    var status by mutableStateOf("")
        private set

    var error by mutableStateOf<String?>(null)
        private set

    var muted by mutableStateOf(true)
        private set

    var microphoneBlocked by mutableStateOf(false)
        private set

    var deafened by mutableStateOf(false)
        private set

    var people by mutableStateOf<List<Speaker>>(emptyList())
        private set

    var devices by mutableStateOf<List<AudioDevice>>(emptyList())
        private set

    data class Speaker(val id: String, val name: String, val speaking: Boolean)

    fun join(id: Long, name: String, options: ConnectOptions = ConnectOptions(), grant: suspend () -> LobbyVoiceGrant) {
        /**
         * A second join() is ignored, even for another channel, until leave() clears channelId.
         */
        if (channelId != null) return
        channelId = id
        title = name
        status = "Подключение…"
        error = null

        // Таймаут ограничивает только выдачу токена и connect, но не сам звонок.
        joining = scope.launch {
            try {
                ContextCompat.startForegroundService(app, Intent(app, LobbyVoiceService::class.java))
                // The grant callback gets its own 30-second limit, and connect() gets another, so
                // the worst case is about 60 seconds.
                val voiceGrant = withTimeout(30_000L) { grant() }
                val newRoom = LiveKit.create(app)
                room = newRoom
                withTimeout(30_000L) {
                    newRoom.connect(voiceGrant.url, voiceGrant.token, options)
                }
                status = "В комнате"
                // Входим с выключенным микрофоном; включает его пользователь через toggleMic().
                muted = true
                // Опрос состояния комнаты каждые 250 мс.
                monitor = scope.launch {
                    while (isActive) {
                        status = when (newRoom.state) {
                            Room.State.CONNECTED -> "В комнате"
                            Room.State.RECONNECTING -> "Восстанавливаем связь…"
                            Room.State.CONNECTING -> "Подключение…"
                            else -> "Связь прервана"
                        }
                        // После разрыва соединения освобождаем ресурсы и сообщаем об этом.
                        if (newRoom.state == Room.State.DISCONNECTED) {
                            // leave() cancels this monitor job, but the following lines still run
                            // because nothing suspends before the break.
                            leave()
                            error = "Соединение завершено. Можно войти снова."
                            break
                        }
                        // The local participant always comes first. A missing identity becomes an
                        // empty id, and a missing name becomes the fallback label.
                        people = listOf(newRoom.localParticipant).plus(newRoom.remoteParticipants.values).map { person ->
                            Speaker(person.identity?.value.orEmpty(), person.name ?: "Участник", person.isSpeaking)
                        }
                        devices = newRoom.audioSwitchHandler?.availableAudioDevices.orEmpty()
                        // Владелец комнаты может запретить публикацию; тогда микрофон
                        // считается выключенным.
                        microphoneBlocked = newRoom.localParticipant.permissions?.canPublish == false
                        // While a toggle is in flight, muted is left alone so the poll cannot
                        // overwrite the pending result with the older publication state.
                        if (micOperation?.isActive != true) {
                            // With no microphone publication, null != false yields true, so a
                            // participant who has never published counts as muted.
                            muted = microphoneBlocked ||
                                newRoom.localParticipant.getTrackPublication(Track.Source.MICROPHONE)?.muted != false
                        }
                        delay(250)
                    }
                }
            } catch (_: TimeoutCancellationException) {
                leave()
                error = "Подключение заняло слишком много времени. Попробуйте ещё раз."
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from leave() ends the coroutine without being
                // reported as a join failure.
                throw e
            } catch (_: Exception) {
                leave()
                error = "Не удалось войти в комнату. Попробуйте ещё раз."
            }
        }
    }

    fun toggleMic() {
        val current = room ?: return
        if (microphoneBlocked) {
            error = "Микрофон отключён владельцем комнаты"
            return
        }
        if (current.state != Room.State.CONNECTED || micOperation?.isActive == true) return
        micOperation = scope.launch {
            try {
                // The target state is read from muted when the toggle starts, so muted true
                // requests enabling the microphone.
                val shouldEnable = muted
                val accepted = current.localParticipant.setMicrophoneEnabled(shouldEnable)
                // After the suspension, results are applied only if the same room is still active,
                // so a finished toggle cannot write state after leave().
                if (room === current) {
                    if (accepted) muted = !shouldEnable
                    else error = "Микрофон недоступен или отключён владельцем"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (room === current) error = "Не удалось переключить микрофон"
            }
        }
    }

    fun toggleDeafen() {
        val current = room ?: return
        // The flag is flipped locally with no check on the room's state.
        deafened = !deafened
        current.setSpeakerMute(deafened)
    }

    fun selectDevice(device: AudioDevice) {
        room?.audioSwitchHandler?.selectDevice(device)
    }

    /**
     * Jobs are cancelled and room is cleared before disconnecting, so the monitor cannot act on a
     * room being torn down. error is not reset, so a message set after leave() stays visible until
     * the next join().
     */
    fun leave() {
        joining?.cancel()
        joining = null
        monitor?.cancel()
        monitor = null
        micOperation?.cancel()
        micOperation = null
        val current = room
        room = null
        try { current?.disconnect() } catch (_: Exception) {}
        try { current?.release() } catch (_: Exception) {}
        channelId = null
        title = ""
        status = ""
        muted = true
        microphoneBlocked = false
        deafened = false
        people = emptyList()
        devices = emptyList()
        app.stopService(Intent(app, LobbyVoiceService::class.java))
    }

    companion object {
        private var instance: LobbyVoice? = null

        /**
         * Synchronized, so concurrent callers on any thread get the same lazily created instance.
         */
        @Synchronized
        fun get(app: Application): LobbyVoice = instance ?: LobbyVoice(app).also { instance = it }
    }
}
