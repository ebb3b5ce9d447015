// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** The remote stream (msid) a received track belongs to. */
public class MediaStream {
    final String id;

    MediaStream(String id) {
        this.id = id;
    }
}
