/*
 * Runs one call room at a time. It keeps Compose-observable state for the UI, calls the server's
 * REST endpoints for the room lifecycle and signaling, and owns the WebRTC objects for every peer.
 * A call starts through start, or through pollIncoming followed by answer. Either path runs setup
 * to build audio, video and the peer factory, then posts to create or join the room. From then on
 * startPolling fetches the room every 1.2 s and hands it to negotiate, which keeps one Link per
 * pair and exchanges offers, answers and ICE candidates through the server. The maps of links and
 * videos, busy, current and epoch are shared between these paths. release tears all of it down and
 * bumps epoch, so callbacks still arriving from closed peer connections are dropped.
 */
package rf.netelega.app.calls

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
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
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import retrofit2.HttpException
import rf.netelega.app.data.api.v1.Session
import rf.netelega.app.data.api.v1.SessionExpired
import rf.netelega.app.data.api.v1.SocialApi
import rf.netelega.app.data.api.v1.UserDto
import rf.netelega.app.data.api.v1.updateRoomMedia
import rf.netelega.app.lobby.LobbyVoice

class RoomCallController(
    private val app: Application,
    private val scope: CoroutineScope,
    private val session: Session,
    internal val api: SocialApi,
) {
    /**
     * Latest room snapshot decoded from the server; null means no call. release clears it, and
     * that also ends the polling loop's while condition.
     */
    var current by mutableStateOf<RoomDto?>(null); private set
    /**
     * True while a perform action runs; while it is set, pollIncoming returns at once and the
     * polling loop skips its fetch.
     */
    var busy by mutableStateOf(false); internal set
    var minimized by mutableStateOf(false); private set
    var failure by mutableStateOf<String?>(null); internal set
    var muted by mutableStateOf(false); private set
    var speaker by mutableStateOf(false); private set
    var cameraEnabled by mutableStateOf(false); private set
    var localVideo by mutableStateOf<VideoTrack?>(null); private set
    /**
     * Remote video per peer id, filled from track callbacks and removed when the peer leaves the
     * room's pairs.
     */
    val remoteVideos = mutableStateMapOf<Long, VideoTrack>()
    /**
     * True only while a peer's ICE state is CONNECTED or COMPLETED; a failed negotiation step sets
     * it to false.
     */
    val connected = mutableStateMapOf<Long, Boolean>()
    /**
     * One Link per peer id in the current room's pairs; negotiate adds missing ones and closes
     * those whose peer is gone.
     */
    internal val links = mutableMapOf<Long, Link>()
    var egl by mutableStateOf<EglBase?>(null); private set

    private var config: RoomRtc? = null
    private var factory: PeerConnectionFactory? = null
    private var audioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var helper: SurfaceTextureHelper? = null
    private var capturer: CameraVideoCapturer? = null
    /**
     * Records whether startCapture is in effect, so updateCamera and release never start or stop
     * capture twice.
     */
    private var capturing = false
    private var loop: Job? = null
    private var operation: Job? = null
    private var searchJob: Job? = null
    /**
     * Keeps pollIncoming runs from overlapping while one request is still pending.
     */
    private var polling = false
    /**
     * Incremented by every release; newLink captures the value, so callbacks from links of an
     * earlier call compare unequal and change nothing.
     */
    internal var epoch = 0
    /**
     * Camera capture runs only while both this and cameraEnabled are true.
     */
    internal var visible = true
    private var focus: AudioFocusRequest? = null
    var candidates by mutableStateOf<List<UserDto>>(emptyList()); private set
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * The request runs on Dispatchers.IO; session.request supplies the token passed to the api
     * call.
     */
    private suspend fun get(path: String): JsonElement = withContext(Dispatchers.IO) { session.request { token -> api.get(path, token) } }

    internal suspend fun post(path: String, body: Map<String, String> = emptyMap()): JsonElement =
        withContext(Dispatchers.IO) { session.request { token -> api.post(path, token, body) } }

    private fun decode(data: JsonElement): RoomDto = Gson().fromJson(data, RoomDto::class.java)

    /**
     * Does nothing before setup has built the factory and focus request. It asks for focus again
     * and, only if granted, re-enables the microphone unless the user muted it.
     */
    fun foregroundAudio() {
        if (factory == null) return
        val request = focus ?: return
        if (audio.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) audioTrack?.setEnabled(!muted)
    }

    fun clearFailure() { failure = null }
    fun show() { minimized = false; setVisible(true) }
    fun minimize() { minimized = true; setVisible(false) }

    /**
     * Leaving the screen stops capture through updateCamera, and returning restarts it if the
     * camera is on.
     */
    fun setVisible(value: Boolean) { visible = value; updateCamera() }

    /**
     * Cancelling the previous job means only the latest query can update candidates. The current
     * user is filtered out, and a failed search leaves the old list unchanged.
     */
    fun search(query: String) {
        searchJob?.cancel()
        searchJob = scope.launch { runCatching { session.request { token -> api.searchUsers(query.trim(), token) } }.onSuccess { candidates = it.filter { user -> user.id != current?.self_id } } }
    }
    /**
     * On success the server's returned room replaces current and the invite list is emptied; any
     * failure only sets the message.
     */
    fun invite(peer: UserDto) {
        val id = current?.id ?: return
        scope.launch {
            try { current = decode(post("call-rooms/$id/invite", mapOf("peer_id" to peer.id.toString()))); candidates = emptyList() }
            catch (error: Exception) { failure = "Не удалось пригласить: пользователь занят, недоступен или в звонке уже пять участников." }
        }
    }

    /**
     * Meant to be called repeatedly. It returns at once while a call exists, an action is busy or
     * another check is pending. current and busy are checked again after the request because start
     * may have begun during it. A JSON null reply means no incoming call, and a found call starts
     * room polling right away.
     */
    suspend fun pollIncoming() {
        if (current != null || busy || polling) return
        polling = true
        try { val incoming = get("call-rooms/incoming"); if (!incoming.isJsonNull && current == null && !busy) { current = decode(incoming); minimized = false; startPolling() } }
        catch (error: CancellationException) { throw error }
        // a failed check is simply retried on the next poll
        catch (error: Exception) {} finally { polling = false }
    }
    /**
     * A second action is dropped while one runs; `busy` is reset even when the action throws or is
     * cancelled, and a failed action shows its failure and leaves.
     */
    private fun perform(action: suspend () -> Unit) { if (busy) return; busy = true; failure = null; operation = scope.launch(block = RoomPerformBlock(action, this)) }

    /**
     * Ignored while any room exists. Media is set up before the room is created, so publishMedia
     * and the first negotiate already have a factory and tracks.
     */
    fun start(peer: UserDto, video: Boolean) {
        if (current != null) return
        perform {
            setup(video)
            current = decode(post("call-rooms", mapOf("peer_id" to peer.id.toString(), "media_kind" to if (video) "video" else "audio")))
            publishMedia()
            startPolling()
        }
    }
    /**
     * Only an incoming room can be answered. Polling already runs from pollIncoming and begins
     * negotiating once the joined room no longer reports incoming.
     */
    fun answer() {
        val room = current ?: return
        if (!room.incoming) return
        perform {
            setup(room.media_kind == "video")
            current = decode(post("call-rooms/${room.id}/join"))
            publishMedia()
        }
    }

    /**
     * LobbyVoice leave runs on every call, but everything after the factory check runs once per
     * call. Config comes first because newLink needs its TURN details. A denied audio focus makes
     * check throw, which fails the whole action before any WebRTC object exists.
     */
    private suspend fun setup(video: Boolean) {
        LobbyVoice.get(app).leave()
        if (factory != null) return
        config = Gson().fromJson(get("calls/config"), RoomRtc::class.java)
        ContextCompat.startForegroundService(app, Intent(app, VoiceCallService::class.java).putExtra("video", video))
        // the microphone is only live while the call holds audio focus
        focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setOnAudioFocusChangeListener { change -> scope.launch { audioTrack?.setEnabled(change > 0 && !muted) } }.build()
        check(audio.requestAudioFocus(focus!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        audio.mode = AudioManager.MODE_IN_COMMUNICATION
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(app).createInitializationOptions())
        egl = EglBase.create()
        factory = PeerConnectionFactory.builder().setVideoEncoderFactory(DefaultVideoEncoderFactory(egl!!.eglBaseContext, true, true)).setVideoDecoderFactory(DefaultVideoDecoderFactory(egl!!.eglBaseContext)).createPeerConnectionFactory()
        audioSource = factory!!.createAudioSource(MediaConstraints()); audioTrack = factory!!.createAudioTrack("netelega_audio", audioSource)
        // visible is reset so a video call starts capturing at once, even if the previous call
        // ended while hidden.
        cameraEnabled = video; visible = true
        if (video) {
            // Prefers a front-facing camera, falls back to the first device, and throws if the
            // device has none.
            val enumerator = Camera2Enumerator(app); val camera = enumerator.deviceNames.firstOrNull(enumerator::isFrontFacing) ?: enumerator.deviceNames.firstOrNull() ?: error("No camera")
            capturer = enumerator.createCapturer(camera, null) ?: error("No camera")
            videoSource = factory!!.createVideoSource(false); helper = SurfaceTextureHelper.create("NetelegaRoomCamera", egl!!.eglBaseContext)
            capturer!!.initialize(helper, app, videoSource!!.capturerObserver)
            // updateCamera starts capture here because cameraEnabled and visible were both just
            // set true.
            localVideo = factory!!.createVideoTrack("netelega_video", videoSource); updateCamera()
        }
        // Video calls switch to the loudspeaker; the !speaker guard is needed because
        // toggleSpeaker flips the flag rather than setting it.
        if (video && !speaker) toggleSpeaker()
    }

    /**
     * Builds a PeerConnection whose ICE uses only relay candidates through the single server from
     * config. requireNotNull throws if setup has not loaded config. The link is stored before
     * tracks are added, so callbacks can find it through links.
     */
    private fun newLink(peer: Long): Link {
        // callbacks from links of an earlier call are ignored
        val token = epoch
        val rtc = requireNotNull(config)
        val server = PeerConnection.IceServer.builder(rtc.urls).setUsername(rtc.username).setPassword(rtc.credential).createIceServer()
        val configuration = PeerConnection.RTCConfiguration(listOf(server)).apply { iceTransportsType = PeerConnection.IceTransportsType.RELAY; sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN }
        val pc = factory!!.createPeerConnection(configuration, object : PeerConnection.Observer {
            // queued candidates are sent during negotiation
            override fun onIceCandidate(candidate: IceCandidate) { scope.launch { if (token == epoch) links[peer]?.ice?.add(candidate) } }
            override fun onTrack(transceiver: RtpTransceiver) { receive(transceiver.receiver.track()) }
            override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) { receive(receiver.track()) }
            private fun receive(track: MediaStreamTrack?) { if (track is VideoTrack) scope.launch { if (token == epoch) remoteVideos[peer] = track } }
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) { scope.launch { if (token == epoch) connected[peer] = state == PeerConnection.IceConnectionState.CONNECTED || state == PeerConnection.IceConnectionState.COMPLETED } }
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit; override fun onSignalingChange(state: PeerConnection.SignalingState) = Unit
            override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit; override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) = Unit
            override fun onAddStream(stream: MediaStream) = Unit; override fun onRemoveStream(stream: MediaStream) = Unit
            override fun onDataChannel(channel: DataChannel) = Unit; override fun onRenegotiationNeeded() = Unit
        }) ?: error("Peer unavailable")
        return Link(pc).also {
            links[peer] = it; pc.addTrack(audioTrack, listOf("netelega_room")); localVideo?.let { video -> pc.addTrack(video, listOf("netelega_room")) }
        }
    }

    /**
     * Turns the callback API into a suspend call; only the create callbacks resume it, and a null
     * failure message becomes "SDP".
     */
    private suspend fun makeSdp(pc: PeerConnection, answer: Boolean): SessionDescription = suspendCancellableCoroutine { cont ->
        val observer = object : SdpObserver {
            override fun onCreateSuccess(description: SessionDescription) { if (cont.isActive) cont.resume(description) }
            override fun onCreateFailure(message: String?) { if (cont.isActive) cont.resumeWithException(IllegalStateException(message ?: "SDP")) }
            override fun onSetSuccess() = Unit
            override fun onSetFailure(message: String?) = Unit
        }
        if (answer) pc.createAnswer(observer, MediaConstraints()) else pc.createOffer(observer, MediaConstraints())
    }

    /**
     * Same bridge for applying a description; only the set callbacks resume it.
     */
    private suspend fun setSdp(pc: PeerConnection, sdp: SessionDescription, remote: Boolean) = suspendCancellableCoroutine<Unit> { cont ->
        val observer = object : SdpObserver {
            override fun onSetSuccess() { if (cont.isActive) cont.resume(Unit) }
            override fun onSetFailure(message: String?) { if (cont.isActive) cont.resumeWithException(IllegalStateException(message ?: "SDP")) }
            override fun onCreateSuccess(description: SessionDescription) = Unit
            override fun onCreateFailure(message: String?) = Unit
        }
        if (remote) pc.setRemoteDescription(observer, sdp) else pc.setLocalDescription(observer, sdp)
    }

    /**
     * Runs on every poll and is idempotent through the Link flags. Example: for an offerer pair
     * with peer 7, the first poll creates, applies and posts an offer and sets sent. A later poll
     * that sees pair.answer applies it once and sets remoteSet, and from then on ICE is fetched.
     */
    private suspend fun negotiate(room: RoomDto) {
        val active = room.pairs.map { it.peer_id }.toSet()
        // Copies the keys so links can be removed while iterating.
        links.keys.toList().filterNot(active::contains).forEach { peer ->
            remoteVideos.remove(peer); connected.remove(peer); links.remove(peer)?.let { it.pc.close(); it.pc.dispose() }
        }
        room.pairs.forEach { pair ->
            try {
            val link = links.getOrPut(pair.peer_id) { newLink(pair.peer_id) }
            val base = "call-rooms/${room.id}/peers/${pair.peer_id}"
            if (pair.offerer) {
                if (!link.sent) {
                    // The offer is cached in link.offer, so a failed post is retried with the same
                    // SDP instead of creating a new offer.
                    val offer = link.offer ?: makeSdp(link.pc, false).also { setSdp(link.pc, it, false); link.offer = it.description }.description
                    post("$base/signal", mapOf("kind" to "offer", "payload" to offer)); link.sent = true
                }
                // The remote answer is applied only once, however many polls still report it.
                pair.answer?.takeIf { !link.remoteSet }?.let { answer -> setSdp(link.pc, SessionDescription(SessionDescription.Type.ANSWER, answer), true); link.remoteSet = true }
            } else {
                // The answerer waits until the pair carries an offer; sent stops it from answering
                // twice.
                pair.offer?.takeIf { !link.sent }?.let { offer ->
                    if (!link.remoteSet) { setSdp(link.pc, SessionDescription(SessionDescription.Type.OFFER, offer), true); link.remoteSet = true }
                    val answer = link.answer ?: makeSdp(link.pc, true).also { setSdp(link.pc, it, false); link.answer = it.description }.description
                    post("$base/signal", mapOf("kind" to "answer", "payload" to answer)); link.sent = true
                }
            }
            // A candidate is removed only after its post succeeds, so a failure leaves it queued
            // for the next poll.
            while (link.ice.isNotEmpty()) {
                val candidate = link.ice.first(); val payload = Gson().toJson(mapOf("candidate" to candidate.sdp, "sdpMid" to candidate.sdpMid, "sdpMLineIndex" to candidate.sdpMLineIndex))
                post("$base/signal", mapOf("kind" to "ice", "payload" to payload)); link.ice.removeAt(0)
            }
            // Remote candidates are requested only after the remote description is set. cursor
            // moves to each item's id; for example, from 0, receiving ids 3 and 5 makes the next
            // request after=5.
            if (link.remoteSet) {
                val items = Gson().fromJson(get("$base/ice?after=${link.cursor}"), Array<RoomIce>::class.java)
                items.forEach { ice -> link.pc.addIceCandidate(IceCandidate(ice.sdpMid, ice.sdpMLineIndex, ice.candidate)); link.cursor = ice.id }
            }
        } catch (error: CancellationException) { throw error } catch (error: Exception) { connected[pair.peer_id] = false }
        }
    }

    /**
     * Cancelling the previous loop keeps exactly one poller. Ticks are skipped while an action is
     * busy. An ended room, or one where the user is no longer joined or invited, releases without
     * posting leave. A SessionExpired error or HTTP 401, 403 or 404 also releases quietly. Ten
     * consecutive other failures, about 12 s of errors, release and post leave. failures resets
     * after each success.
     */
    private fun startPolling() {
        loop?.cancel()
        loop = scope.launch {
            var failures = 0
            while (isActive && current != null) {
                delay(1_200)
                if (!busy) try {
                    val room = decode(get("call-rooms/${current!!.id}"))
                    if (room.state == "ended" || room.members.none { it.user.id == room.self_id && it.state in setOf("joined", "invited") }) { release(false); return@launch }
                    current = room
                    // Signaling waits until the room is no longer an unanswered incoming call and
                    // setup has built the factory.
                    if (!room.incoming && factory != null) negotiate(room)
                    failures = 0
                } catch (error: CancellationException) { throw error } catch (error: Exception) {
                    val expired = error is SessionExpired ||
                        (error is HttpException && error.code() in setOf(401, 403, 404))
                    if (expired) { failure = "Звонок завершён или больше недоступен"; release(false); return@launch }
                    failures += 1
                    if (failures >= 10) { failure = "Соединение со звонком потеряно"; release(true); return@launch }
                }
            }
        }
    }

    /**
     * The track changes immediately, and the new state is then published to the server in the
     * background.
     */
    fun toggleMute() { muted = !muted; audioTrack?.setEnabled(!muted); scope.launch { publishMedia() } }
    /**
     * On Android S and later it picks the matching built-in communication device, clearing the
     * choice if none is available; older versions use the speakerphone flag.
     */
    fun toggleSpeaker() {
        speaker = !speaker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val type = if (speaker) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            audio.availableCommunicationDevices.firstOrNull { it.type == type }?.let(audio::setCommunicationDevice) ?: audio.clearCommunicationDevice()
        }
        else { audio.isSpeakerphoneOn = speaker }
    }
    fun toggleCamera() { cameraEnabled = !cameraEnabled; updateCamera() }
    fun switchCamera() { capturer?.switchCamera(null) }
    /**
     * Does nothing for audio-only calls, which have no capturer. Capture runs at 480x640 and 20
     * fps. Media state is published on every call, even if nothing changed, and a camera error
     * only sets the message.
     */
    private fun updateCamera() {
        val camera = capturer ?: return
        val enabled = cameraEnabled && visible
        try {
            if (enabled && !capturing) { camera.startCapture(480, 640, 20); capturing = true }
            else if (!enabled && capturing) { camera.stopCapture(); capturing = false }
            localVideo?.setEnabled(enabled)
            scope.launch { publishMedia() }
        } catch (error: Exception) { failure = "Камера недоступна" }
    }
    /**
     * Skipped for a room that is still an unanswered incoming call; errors other than cancellation
     * are ignored.
     */
    private suspend fun publishMedia() {
        val room = current ?: return
        if (room.incoming) return
        try { withContext(Dispatchers.IO) { session.request { token -> api.updateRoomMedia(room.id, token, muted, cameraEnabled) } } }
        // publishing the media state is best effort
        catch (error: CancellationException) { throw error } catch (error: Exception) {}
    }
    /**
     * Cancels the running action first, so it cannot rebuild media after release, then releases
     * and notifies the server.
     */
    fun cancel() { operation?.cancel(); operation = null; release(true) }
    /**
     * epoch is bumped first, so late callbacks are dropped. Clearing current and cancelling loop
     * stop polling. Peer connections, tracks and sources are disposed before the factory, and EGL
     * is released after it. busy is reset so a new call can start.
     */
    internal fun release(notify: Boolean) {
        epoch += 1; searchJob?.cancel(); candidates = emptyList()
        val id = current?.id; current = null; loop?.cancel(); loop = null; minimized = false; remoteVideos.clear(); connected.clear()
        links.values.forEach { it.pc.close(); it.pc.dispose() }; links.clear()
        try { if (capturing) capturer?.stopCapture() } catch (error: Exception) {}; capturing = false
        capturer?.dispose(); capturer = null; localVideo?.dispose(); localVideo = null; videoSource?.dispose(); videoSource = null
        helper?.dispose(); helper = null; audioTrack?.dispose(); audioTrack = null; audioSource?.dispose(); audioSource = null
        factory?.dispose(); factory = null; egl?.release(); egl = null; focus?.let(audio::abandonAudioFocusRequest); focus = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) audio.clearCommunicationDevice() else { audio.isSpeakerphoneOn = false }
        audio.mode = AudioManager.MODE_NORMAL
        app.stopService(Intent(app, VoiceCallService::class.java))
        busy = false; muted = false; speaker = false; cameraEnabled = false
        // The room id was saved before current was cleared; the leave post is best effort, and any
        // failure is ignored.
        if (notify && id != null) scope.launch { try { post("call-rooms/$id/leave") } catch (error: Exception) {} }
    }
}
