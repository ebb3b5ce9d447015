// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls. No media flows; offers, answers, ICE and the connection states
// are worked out for real from what the two sides exchange.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An offer or answer is SDP text with the ICE credentials and one media section per local track
 * (an answer has one per section of the offer, sending where it has a track of that kind).
 * Setting the local description gathers one relay candidate per TURN url of the configuration
 * that has credentials (and a host candidate unless the policy is RELAY); setting the remote one
 * announces each track the peer sends through onAddTrack and onTrack. With both descriptions set
 * the connection is CHECKING, and it is CONNECTED once it has a local candidate and a candidate
 * carrying the remote description's ufrag has been added; FAILED when gathering found no
 * candidate. Observers are called on the factory's signaling thread, in order.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum IceTransportsType { ALL, RELAY }
    public enum SdpSemantics { UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);
        void onIceConnectionChange(IceConnectionState newState);
        default void onConnectionChange(PeerConnectionState newState) {}
        default void onIceConnectionReceivingChange(boolean receiving) {}
        void onIceGatheringChange(IceGatheringState newState);
        void onIceCandidate(IceCandidate candidate);
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel dataChannel);
        void onRenegotiationNeeded();
        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
        default void onTrack(RtpTransceiver transceiver) {}
    }

    public static class IceServer {
        final List<String> urls;
        final String username;
        final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        final List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final SecureRandom random = new SecureRandom();

    private final RTCConfiguration config;
    private final Observer observer;
    private final Executor signaling;
    private final String ufrag = token(4);
    private final String pwd = token(22);
    private final long session = random.nextLong() & Long.MAX_VALUE;
    private final List<MediaStreamTrack> senders = new ArrayList<>();
    private final List<String> senderStreams = new ArrayList<>();
    private SessionDescription local;
    private SessionDescription remote;
    private String remoteUfrag;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathering;
    private boolean gathered;
    private boolean localCandidate;
    private boolean remoteCandidate;
    private volatile boolean closed;

    PeerConnection(RTCConfiguration config, Observer observer, Executor signaling) {
        this.config = config;
        this.observer = observer;
        this.signaling = signaling;
    }

    /**
     * On a closed connection this returns quietly, and it never returns an RtpSender; the WebRTC
     * library's addTrack returns the new sender and throws IllegalStateException when the native
     * call fails, as it does after close.
     */
    public synchronized void addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (closed) return;
        senders.add(track);
        senderStreams.add(streamIds.isEmpty() ? "-" : streamIds.get(0));
        event(observer::onRenegotiationNeeded);
    }

    public synchronized void createOffer(SdpObserver sdp, MediaConstraints constraints) {
        if (closed) {
            reply(() -> sdp.onCreateFailure("CreateOffer called when PeerConnection is closed."));
            return;
        }
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, describe(null));
        reply(() -> sdp.onCreateSuccess(offer));
    }

    public synchronized void createAnswer(SdpObserver sdp, MediaConstraints constraints) {
        if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            reply(() -> sdp.onCreateFailure("CreateAnswer called without a remote offer."));
            return;
        }
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, describe(remote.description));
        reply(() -> sdp.onCreateSuccess(answer));
    }

    public synchronized void setLocalDescription(SdpObserver sdp, SessionDescription description) {
        SignalingState next = next(description.type, true);
        if (next == null) {
            reply(() -> sdp.onSetFailure("SetLocalDescription called in wrong state: " + signalingState));
            return;
        }
        local = description;
        signalingState = next;
        reply(sdp::onSetSuccess);
        event(() -> observer.onSignalingChange(next));
        if (!gathering) gather();
        update();
    }

    public synchronized void setRemoteDescription(SdpObserver sdp, SessionDescription description) {
        SignalingState next = next(description.type, false);
        String peerUfrag = attribute(description.description, "a=ice-ufrag:");
        // Only a wrong state or a missing a=ice-ufrag line makes this fail in the stub; the WebRTC
        // library also refuses a description that lacks an a=ice-pwd line or a DTLS fingerprint.
        if (next == null || peerUfrag == null) {
            reply(() -> sdp.onSetFailure(next == null ? "SetRemoteDescription called in wrong state: " + signalingState : "Invalid SDP: no ICE ufrag."));
            return;
        }
        remote = description;
        remoteUfrag = peerUfrag;
        signalingState = next;
        reply(sdp::onSetSuccess);
        event(() -> observer.onSignalingChange(next));
        for (String[] section : sections(description.description)) {
            // The peer sends in this section: a track arrives.
            if (section[2] == null || section[1].equals("recvonly") || section[1].equals("inactive")) continue;
            String[] msid = section[2].split(" ");
            String trackId = msid.length > 1 ? msid[1] : msid[0];
            RtpReceiver receiver = new RtpReceiver(section[0].equals("video") ? new VideoTrack(trackId) : new AudioTrack(trackId));
            MediaStream stream = new MediaStream(msid[0]);
            event(() -> observer.onAddTrack(receiver, new MediaStream[] {stream}));
            event(() -> observer.onTrack(new RtpTransceiver(receiver)));
        }
        update();
    }

    /** False when there is no remote description yet or the candidate is not for it. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        // sdpMid and sdpMLineIndex are never checked here, while the WebRTC library refuses a
        // candidate for a media section that the remote description does not have.
        if (closed || remote == null || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) return false;
        List<String> fields = Arrays.asList(candidate.sdp.split(" "));
        int at = fields.indexOf("ufrag");
        if (at >= 0 && (at + 1 >= fields.size() || !fields.get(at + 1).equals(remoteUfrag))) return false;
        remoteCandidate = true;
        update();
        return true;
    }

    public synchronized void close() {
        closed = true;
        signalingState = SignalingState.CLOSED;
        iceState = IceConnectionState.CLOSED;
    }

    public void dispose() {
        close();
    }

    private SignalingState next(SessionDescription.Type type, boolean isLocal) {
        if (closed) return null;
        if (type == SessionDescription.Type.OFFER) {
            return signalingState == SignalingState.STABLE ? (isLocal ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER) : null;
        }
        SignalingState offered = isLocal ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        return signalingState == offered ? SignalingState.STABLE : null;
    }

    private void gather() {
        gathering = true;
        event(() -> observer.onIceGatheringChange(IceGatheringState.GATHERING));
        List<String> addresses = new ArrayList<>();
        // Only turn: and turns: urls that have both a username and a password yield candidates.
        // stun: urls yield none here, while the WebRTC library gathers server-reflexive candidates
        // from them.
        for (IceServer server : config.iceServers) {
            for (String url : server.urls) {
                // A TURN server hands out a relay address only to a client with its credentials.
                boolean turn = url.startsWith("turn:") || url.startsWith("turns:");
                if (turn && !isEmpty(server.username) && !isEmpty(server.password)) addresses.add(host(url) + " " + (49152 + random.nextInt(16384)) + " typ relay raddr 0.0.0.0 rport 0");
            }
        }
        // The host candidate is the loopback address on a random port from 49152 to 65535, while
        // the WebRTC library offers the device's own interface addresses.
        if (config.iceTransportsType != IceTransportsType.RELAY) addresses.add("127.0.0.1 " + (49152 + random.nextInt(16384)) + " typ host");
        List<String[]> sections = sections(local.description);
        String mid = sections.isEmpty() ? "0" : sections.get(0)[3];
        for (int i = 0; i < addresses.size(); i++) {
            IceCandidate candidate = new IceCandidate(mid, 0, "candidate:" + (i + 1) + " 1 udp " + (addresses.get(i).contains("typ relay") ? 41885439 : 2122260223) + " " + addresses.get(i) + " generation 0 ufrag " + ufrag);
            event(() -> observer.onIceCandidate(candidate));
        }
        localCandidate = !addresses.isEmpty();
        gathered = true;
        event(() -> observer.onIceGatheringChange(IceGatheringState.COMPLETE));
    }

    private void update() {
        if (closed || local == null || remote == null || signalingState != SignalingState.STABLE) return;
        // Once CONNECTED or FAILED, the stub reports no further ICE state, and it never reports
        // COMPLETED or DISCONNECTED. The WebRTC library can move on to those states, or back to
        // CHECKING after an ICE restart.
        if (iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.FAILED) return;
        IceConnectionState next = gathered && !localCandidate ? IceConnectionState.FAILED
            : localCandidate && remoteCandidate ? IceConnectionState.CONNECTED : IceConnectionState.CHECKING;
        if (next == iceState) return;
        iceState = next;
        PeerConnectionState state = next == IceConnectionState.CHECKING ? PeerConnectionState.CONNECTING
            : next == IceConnectionState.CONNECTED ? PeerConnectionState.CONNECTED : PeerConnectionState.FAILED;
        event(() -> observer.onIceConnectionChange(next));
        event(() -> observer.onConnectionChange(state));
    }

    private String describe(String offer) {
        // The text has no DTLS fingerprint, no BUNDLE group and no ssrc lines, and one codec per
        // section. The WebRTC library writes all of these and lists several codecs.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + session + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n");
        List<String> kinds = new ArrayList<>();
        if (offer == null) for (MediaStreamTrack track : senders) kinds.add(track.kind);
        else for (String[] section : sections(offer)) kinds.add(section[0]);
        boolean[] used = new boolean[senders.size()];
        for (int mid = 0; mid < kinds.size(); mid++) {
            String kind = kinds.get(mid);
            int sender = -1;
            for (int i = 0; i < senders.size() && sender < 0; i++) if (!used[i] && senders.get(i).kind.equals(kind)) sender = i;
            if (sender >= 0) used[sender] = true;
            String payload = kind.equals("audio") ? "111" : "96";
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mid)
                .append("\r\na=setup:").append(offer == null ? "actpass" : "active").append("\r\na=").append(sender >= 0 ? "sendrecv" : "recvonly").append("\r\n");
            if (sender >= 0) sdp.append("a=msid:").append(senderStreams.get(sender)).append(' ').append(senders.get(sender).id).append("\r\n");
            sdp.append("a=rtpmap:").append(payload).append(kind.equals("audio") ? " opus/48000/2" : " VP8/90000").append("\r\n");
        }
        return sdp.toString();
    }

    /** The media sections of an SDP text: kind, direction, msid ("stream track") or null, mid. */
    private static List<String[]> sections(String sdp) {
        List<String[]> sections = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String[] fields = line.substring(2).split(" ");
                // Port 0 marks a rejected section.
                sections.add(new String[] {fields[0], fields.length > 1 && fields[1].equals("0") ? "inactive" : "sendrecv", null, String.valueOf(sections.size())});
            } else if (!sections.isEmpty()) {
                String[] section = sections.get(sections.size() - 1);
                if (line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) section[1] = line.substring(2);
                else if (line.startsWith("a=msid:")) section[2] = line.substring(7);
                else if (line.startsWith("a=mid:")) section[3] = line.substring(6);
            }
        }
        return sections;
    }

    private static String attribute(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) if (line.startsWith(prefix)) return line.substring(prefix.length());
        return null;
    }

    /** The host of a "turn:host:port?transport=udp" url. */
    private static String host(String url) {
        String rest = url.substring(url.indexOf(':') + 1);
        if (rest.indexOf('?') >= 0) rest = rest.substring(0, rest.indexOf('?'));
        int port = rest.lastIndexOf(':');
        return port > 0 && !rest.endsWith("]") ? rest.substring(0, port) : rest;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String token(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return token.toString();
    }

    /** Answers an SDP request, even after close. */
    private void reply(Runnable callback) {
        try {
            signaling.execute(callback);
        } catch (RejectedExecutionException disposed) {
            // The factory is gone, and so is anyone waiting.
        }
    }

    /** Reports to the observer unless the connection was closed in the meantime. */
    private void event(Runnable callback) {
        reply(() -> {
            if (!closed) callback.run();
        });
    }
}
