// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

import java.util.LinkedHashSet;
import java.util.Set;

/** A video track and the sinks (renderers) it is shown in. */
public class VideoTrack extends MediaStreamTrack {
    private final Set<VideoSink> sinks = new LinkedHashSet<>();

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }
}
