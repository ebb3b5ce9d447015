// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** A source of video tracks, fed by a camera capturer through its capturer observer. */
public class VideoSource {
    boolean capturing;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override public void onCapturerStarted(boolean success) { capturing = success; }
        @Override public void onCapturerStopped() { capturing = false; }
    };

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public void dispose() {
        capturing = false;
    }
}
