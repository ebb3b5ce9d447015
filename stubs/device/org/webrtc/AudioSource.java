// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** The microphone as a source of audio tracks. */
public class AudioSource {
    public void dispose() {
    }
}
