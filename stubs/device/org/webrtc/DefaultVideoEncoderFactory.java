// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls.
package org.webrtc;

/** Chooses video encoders; the stand-in encodes nothing. */
public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
