// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls. It decodes and draws no frames.
package org.webrtc;

/** Something a video track can be shown in (a renderer). */
public interface VideoSink {
}
