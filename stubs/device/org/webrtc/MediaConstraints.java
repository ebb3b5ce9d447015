// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** Constraints for sources and offers; the app passes none. */
public class MediaConstraints {
}
