// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

public class RendererCommon {
    /** Renderer events; the app passes none. */
    public interface RendererEvents {
    }

    public enum ScalingType { SCALE_ASPECT_FIT }
}
