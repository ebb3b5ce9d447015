/*
 * Runs one-to-one voice and video calls. A call goes to RoomCallController when the peer's
 * presence reports calls_version 2 or more. Otherwise this class drives a WebRTC peer connection
 * and does its signaling through the REST API. In that flow the caller posts an SDP offer and the
 * callee finds it through calls/incoming and answers. Both sides then poll the call every 1.2
 * seconds for its state, the answer and remote ICE candidates, while local candidates wait in
 * pendingIce until the call id is known. Compose state such as current, status, busy and failure
 * feeds the UI, and hangup tears everything down and bumps generation so that callbacks from the
 * old connection are dropped.
 */
package rf.netelega.app.calls

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import rf.netelega.app.data.api.v1.Session
import rf.netelega.app.data.api.v1.SocialApi
import rf.netelega.app.data.api.v1.UserDto
import rf.netelega.app.lobby.LobbyVoice

class CallController(private val app: Application, internal val scope: CoroutineScope, private val session: Session, internal val api: SocialApi) {
    /**
     * Shares the app, scope, session and API with this controller. Most public actions check
     * rooms.current and rooms.busy first and hand the work to it when a room call is active or
     * starting.
     */
    val rooms = RoomCallController(app, scope, session, api)
    var minimized by mutableStateOf(false); private set
    var current by mutableStateOf<CallDto?>(null); private set
    var status by mutableStateOf(""); internal set
    var muted by mutableStateOf(false); private set
    var speaker by mutableStateOf(false); private set
    /**
     * True while a start or answer action runs. start, perform and pollIncoming refuse to begin
     * while it is set.
     */
    var busy by mutableStateOf(false); internal set
    var failure by mutableStateOf<String?>(null); internal set
    var localVideo by mutableStateOf<VideoTrack?>(null); private set
    var remoteVideo by mutableStateOf<VideoTrack?>(null); internal set
    var cameraEnabled by mutableStateOf(true); private set
    /**
     * Combined with cameraEnabled in updateCamera, so the camera runs only when the user wants it
     * and the call screen is showing.
     */
    private var videoVisible = true
    private var factory: PeerConnectionFactory? = null
    var egl by mutableStateOf<EglBase?>(null); private set
    private var connection: PeerConnection? = null
    internal var track: AudioTrack? = null
    private var source: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var surfaceHelper: SurfaceTextureHelper? = null
    private var capturer: CameraVideoCapturer? = null
    private var capturing = false
    private var focus: AudioFocusRequest? = null
    /**
     * Local ICE candidates gathered before the call id exists, or not yet sent. flushIce drains
     * them in arrival order once current is set.
     */
    internal val pendingIce = mutableListOf<IceCandidate>()
    /**
     * Set once a remote description has been applied. The caller uses it to apply the answer only
     * once, and polling fetches remote ICE only after it is set.
     */
    private var remoteSet = false
    private var loop: Job? = null
    private var operation: Job? = null
    /**
     * Stops overlapping pollIncoming runs while a calls/incoming request is still in flight.
     */
    private var polling = false

    /**
     * Hiding the video also stops camera capture through setVideoVisible and updateCamera.
     */
    fun minimize() { minimized = true; setVideoVisible(false) }
    fun show() {
        if (rooms.current == null && !rooms.busy) {
            minimized = false
            setVideoVisible(true)
            return
        }
        // A room call is active or starting, so the room controller handles showing it.
        rooms.show()
    }

    fun foregroundAudio() {
        rooms.foregroundAudio()
        if (connection != null) {
            // Audio focus is requested again on return to the foreground. The track is re-enabled,
            // respecting the mute state, only if focus is granted.
            focus?.let { if (audio.requestAudioFocus(it) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) track?.setEnabled(!muted) }
        }
    }

    fun setVideoVisible(visible: Boolean) {
        // Forwards visibility to an active room call and also records it for this controller's own
        // camera.
        if (rooms.current != null) rooms.setVisible(visible)
        videoVisible = visible
        updateCamera()
    }
    fun toggleCamera() { cameraEnabled = !cameraEnabled; updateCamera() }
    fun switchCamera() { capturer?.switchCamera(null) }

    /**
     * Starts or stops capture only when the wanted state differs from capturing, so repeated calls
     * do nothing. For example, a hidden screen with the camera on gives enabled false and stops a
     * running capture. Without a capturer, as in audio calls, the method returns at once.
     */
    private fun updateCamera() {
        val c = capturer ?: return
        val enabled = cameraEnabled && videoVisible
        try {
            if (enabled && !capturing) { c.startCapture(640, 480, 24); capturing = true }
            else if (!enabled && capturing) { c.stopCapture(); capturing = false }
            localVideo?.setEnabled(enabled)
        } catch (_: Exception) { failure = "Камера временно недоступна" }
    }
    /**
     * Looked up again on each use; nothing is cached.
     */
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Runs on the IO dispatcher, with session.request supplying the token to the API call.
     */
    private suspend fun get(path: String): JsonElement = withContext(Dispatchers.IO) { session.request { token -> api.get(path, token) } }
    internal suspend fun post(path: String, body: Map<String, String> = emptyMap()): JsonElement = withContext(Dispatchers.IO) { session.request { token -> api.post(path, token, body) } }
    /**
     * Marks the call as video when the offer SDP has an m=video line with a nonzero port. For
     * example, "m=video 9 UDP/TLS/RTP/SAVPF 96" sets media_kind to video, but "m=video 0 …" does
     * not. A missing or JSON-null offer becomes empty, no line matches, and media_kind stays as
     * the server sent it.
     */
    private fun decode(value: JsonElement): CallDto { val json = value.asJsonObject; val offer = json.get("offer")?.takeIf { !it.isJsonNull }?.asString.orEmpty(); if (offer.lineSequence().any { it.startsWith("m=video ") && !it.startsWith("m=video 0 ") }) json.addProperty("media_kind", "video"); return Gson().fromJson(json, CallDto::class.java) }

    fun dismissFailure() { failure = null }

    suspend fun pollIncoming() {
        // Polls only when no legacy or room call is current or starting.
        if (current != null || busy || polling || rooms.current != null || rooms.busy) return
        rooms.pollIncoming()
        // A room call found by the room poll takes precedence, so the legacy endpoint is not
        // asked.
        if (rooms.current != null || rooms.busy) return
        polling = true
        // current and busy are checked again after the request, because a call may have been
        // started while it was in flight. Polling of the call begins at once so the ringing state
        // stays up to date.
        try { val incoming = get("calls/incoming"); if (!incoming.isJsonNull && current == null && !busy) { current = decode(incoming); minimized = false; status = "Входящий звонок"; startPolling() } }
        catch (e: CancellationException) { throw e }
        catch (_: Exception) {} finally { polling = false }
    }

    /**
     * A second action is refused while one runs. A failed action shows its failure and hangs up.
     */
    private fun perform(action: suspend () -> Unit) { if (busy) return; busy = true; failure = null; operation = scope.launch { PerformBlock(action, this@CallController)() } }

    fun start(peer: UserDto, video: Boolean = false) {
        if (current != null || busy || rooms.current != null || rooms.busy) return
        // Peers reporting calls_version >= 2 use room calls; a missing version
        // means the legacy call flow.
        busy = true
        // The job is stored in operation so that cancel() can stop the presence lookup.
        operation = scope.launch {
            try {
                val presence = get("users/${peer.id}/presence").asJsonObject
                // A presence object without calls_version counts as version 1.
                val version = presence.get("calls_version")?.asInt ?: 1
                // busy is cleared before delegating, because both rooms.start and perform refuse
                // to run while busy is set.
                busy = false
                if (version >= 2) rooms.start(peer, video) else startLegacy(peer, video)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                busy = false
                failure = "Не удалось начать звонок. Проверьте соединение."
            }
        }
    }

    private fun startLegacy(peer: UserDto, video: Boolean = false) {
        if (current != null) return
        perform {
            minimized = false; status = "Подключение…"
            // Setting the local offer starts ICE gathering. Because current is still null, those
            // candidates stay queued in pendingIce.
            setup(video); val offer = createSdp(false); setSdp(offer, false)
            // current is set only after the server returns the new call. flushIce can then send
            // the queued candidates to calls/{id}/ice, and polling waits for the answer.
            current = decode(post("calls", mapOf("peer_id" to peer.id.toString(), "sdp" to offer.description, "media_kind" to if(video) "video" else "audio"))); status = "Вызов…"; flushIce(); startPolling()
        }
    }
    /**
     * Answers only an incoming call in the ringing state. The remote offer must be applied before
     * an answer can be created, and that also sets remoteSet so the polling loop started by
     * pollIncoming fetches the caller's ICE.
     */
    fun answer() { perform { val c = current ?: return@perform; if (!c.incoming || c.state != "ringing") return@perform; minimized = false; status = "Подключение…"; setup(c.media_kind == "video"); setSdp(SessionDescription(SessionDescription.Type.OFFER, c.offer), true); val answer = createSdp(true); setSdp(answer, false); post("calls/${c.id}/answer", mapOf("sdp" to answer.description)); flushIce() } }

    private suspend fun setup(video: Boolean) {
        // Leaves lobby voice before the call takes over audio.
        LobbyVoice.get(app).leave()
        // Captured so that connection callbacks can tell whether this call is still current.
        // hangup increments generation, and later events from this connection are ignored.
        val sessionGeneration = generation
        val config = Gson().fromJson(get("calls/config"), RtcConfig::class.java)
        // The foreground service is started before audio focus and the camera are taken.
        ContextCompat.startForegroundService(app, Intent(app, VoiceCallService::class.java).putExtra("video", video))
        focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setOnAudioFocusChangeListener { change ->
            scope.launch {
                when (change) {
                    AudioManager.AUDIOFOCUS_GAIN -> track?.setEnabled(!muted)
                    AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> track?.setEnabled(false)
                }
            }
        }.build()
        // If focus is refused, check throws and the action fails before any WebRTC object exists.
        check(audio.requestAudioFocus(focus!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        audio.mode = AudioManager.MODE_IN_COMMUNICATION
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions())
        egl = EglBase.create(); factory = PeerConnectionFactory.builder().setVideoEncoderFactory(DefaultVideoEncoderFactory(egl!!.eglBaseContext, true, true)).setVideoDecoderFactory(DefaultVideoDecoderFactory(egl!!.eglBaseContext)).createPeerConnectionFactory()
        val rtc = PeerConnection.RTCConfiguration(listOf(PeerConnection.IceServer.builder(config.urls).setUsername(config.username).setPassword(config.credential).createIceServer()))
        // With RELAY only, relay candidates from the configured server are gathered, so no direct
        // host or reflexive addresses are used.
        rtc.iceTransportsType = PeerConnection.IceTransportsType.RELAY; rtc.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        // Events that belong to an earlier call (older generation) are ignored.
        connection = checkNotNull(factory!!.createPeerConnection(rtc, object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState?) {}; override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {}
            // CONNECTED updates the status, while FAILED or DISCONNECTED shows a failure and hangs
            // up the whole call.
            override fun onConnectionChange(state: PeerConnection.PeerConnectionState?) { scope.launch { if (generation != sessionGeneration) return@launch; if (state == PeerConnection.PeerConnectionState.CONNECTED) status = "В звонке"; if (state == PeerConnection.PeerConnectionState.FAILED || state == PeerConnection.PeerConnectionState.DISCONNECTED) { failure = "Соединение потеряно"; hangup() } } }
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {}
            // Each candidate is queued. If the call id is already known, it is sent at once, and
            // send errors are ignored.
            override fun onIceCandidate(candidate: IceCandidate?) { if (candidate == null) return; scope.launch { if (generation != sessionGeneration) return@launch; pendingIce.add(candidate); if (current != null) try { flushIce() } catch (e: CancellationException) { throw e } catch (_: Exception) {} } }
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}; override fun onAddStream(stream: org.webrtc.MediaStream?) {}; override fun onRemoveStream(stream: org.webrtc.MediaStream?) {}; override fun onDataChannel(channel: org.webrtc.DataChannel?) {}; override fun onRenegotiationNeeded() {}
            // Only remote video tracks are kept; remote audio plays through WebRTC without being
            // stored here.
            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out org.webrtc.MediaStream>?) { (receiver?.track() as? VideoTrack)?.let { remoteVideo = it } }
        })) { "Connection unavailable" }
        // remoteSet is cleared so that the new connection waits for its own remote description.
        source = factory!!.createAudioSource(MediaConstraints()); track = factory!!.createAudioTrack("netelega_audio", source); connection!!.addTrack(track, listOf("netelega_voice")); remoteSet = false
        if (video) {
            val enumerator = Camera2Enumerator(app)
            // Prefers a front-facing camera, then any camera, and throws if the device has none.
            val name = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: enumerator.deviceNames.firstOrNull() ?: throw IllegalStateException("No camera")
            val camera = checkNotNull(enumerator.createCapturer(name, null)) { "Camera unavailable" }; capturer = camera
            videoSource = factory!!.createVideoSource(false); surfaceHelper = SurfaceTextureHelper.create("NetelegaCamera", egl!!.eglBaseContext); camera.initialize(surfaceHelper, app, videoSource!!.capturerObserver)
            // Capture starts through updateCamera after the visibility and camera flags are reset
            // to on.
            localVideo = factory!!.createVideoTrack("netelega_video", videoSource); connection!!.addTrack(localVideo, listOf("netelega_voice")); videoVisible = true; cameraEnabled = true; updateCamera()
        }
    }

    /**
     * Suspends until WebRTC reports the created offer or answer. A creation failure resumes with
     * IllegalStateException carrying WebRTC's message.
     */
    private suspend fun createSdp(answer: Boolean): SessionDescription = suspendCancellableCoroutine { continuation -> val observer = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) { continuation.resume(sdp!!) }
        override fun onCreateFailure(message: String?) { if (continuation.isActive) continuation.resumeWithException(IllegalStateException(message)) }
        override fun onSetSuccess() {}; override fun onSetFailure(message: String?) {}
    }; if (answer) connection!!.createAnswer(observer, MediaConstraints()) else connection!!.createOffer(observer, MediaConstraints()) }

    /**
     * Suspends until the description is applied. remoteSet becomes true only after a remote
     * description succeeds.
     */
    private suspend fun setSdp(sdp: SessionDescription, remote: Boolean) { suspendCancellableCoroutine<Unit> { continuation -> val observer = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {}; override fun onCreateFailure(message: String?) {}
        override fun onSetSuccess() { continuation.resume(Unit) }
        override fun onSetFailure(message: String?) { if (continuation.isActive) continuation.resumeWithException(IllegalStateException(message)) }
    }; if (remote) connection!!.setRemoteDescription(observer, sdp) else connection!!.setLocalDescription(observer, sdp) }; if (remote) remoteSet = true }

    /**
     * Posts one request per candidate. A null sdpMid is sent as "0" and the line index as text.
     */
    internal suspend fun flushIce() { val id = current?.id ?: return; while (pendingIce.isNotEmpty()) { val c = pendingIce.removeAt(0); post("calls/$id/ice", mapOf("candidate" to c.sdp, "sdpMid" to (c.sdpMid ?: "0"), "sdpMLineIndex" to c.sdpMLineIndex.toString())) } }
    /**
     * Any earlier loop is cancelled so that only one poller runs per call.
     */
    private fun startPolling() { loop?.cancel(); loop = scope.launch {
        var failures = 0; var since = 0L
        // The loop waits 1.2 seconds before each fetch, including the first, and stops once
        // current is cleared.
        while (isActive && current != null) { delay(1_200); try { val id = current!!.id
            // hangup cancels this loop, so the coroutine ends here.
            val call = decode(get("calls/$id")); if (call.state == "ended") return@launch hangup()
            current = call
            // Only the caller applies the answer, and only once, because setSdp sets remoteSet.
            if (!call.incoming && !remoteSet && call.answer != null) setSdp(SessionDescription(SessionDescription.Type.ANSWER, call.answer), true)
            // since is a cursor: after candidates with ids 3 and 4 arrive, the next request asks
            // for ice?after=4, so each candidate is added once.
            if (remoteSet) { for (candidate in Gson().fromJson(get("calls/$id/ice?after=$since"), Array<RemoteIce>::class.java)) { connection?.addIceCandidate(IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.candidate)); since = candidate.id } }
            // Errors in a row are counted, and any success resets the count to 0. The fifth
            // failure in a row ends the call.
            failures = 0 } catch (e: CancellationException) { throw e } catch (_: Exception) { if (++failures >= 5) { failure = "Соединение прервано"; hangup(); return@launch } } }
    } }
    /**
     * Incremented by each hangup and compared with the value captured in setup.
     */
    internal var generation = 0

    fun toggleMute() { muted = !muted; track?.setEnabled(!muted) }
    fun cancel() {
        // Cancelling the operation job stops a start or answer in flight before the legacy call is
        // torn down.
        if (rooms.current == null && !rooms.busy) { operation?.cancel(); operation = null; hangup() } else rooms.cancel()
    }
    fun toggleSpeaker() { speaker = !speaker; audio.isSpeakerphoneOn = speaker }
    /**
     * generation is bumped first so late callbacks are dropped. Capture stops before the capturer
     * is disposed, and the connection is closed before it is disposed. Tracks and sources go
     * before the factory, and EGL is released last. Audio mode, speaker and focus are restored and
     * the service is stopped. The server is told the call ended in the background, and errors from
     * that request are ignored.
     */
    fun hangup() { if (rooms.current != null || rooms.busy) rooms.cancel(); generation += 1; minimized = false; val id = current?.id; current = null; loop?.cancel(); loop = null; try { if (capturing) capturer?.stopCapture() } catch (_: Exception) {}; capturing = false; capturer?.dispose(); capturer = null; localVideo?.dispose(); localVideo = null; remoteVideo = null; videoSource?.dispose(); videoSource = null; surfaceHelper?.dispose(); surfaceHelper = null; connection?.close(); connection?.dispose(); connection = null; track?.dispose(); track = null; source?.dispose(); source = null; factory?.dispose(); factory = null; egl?.release(); egl = null; pendingIce.clear(); remoteSet = false; muted = false; speaker = false; audio.isSpeakerphoneOn = false; audio.mode = AudioManager.MODE_NORMAL; focus?.let(audio::abandonAudioFocusRequest); focus = null; app.stopService(Intent(app, VoiceCallService::class.java)); status = ""; busy = false; if (id != null) scope.launch { try { post("calls/$id/end") } catch (_: Exception) {} } }
}
