// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** Told by a capturer when it starts and stops feeding its video source. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
}
