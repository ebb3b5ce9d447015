// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls. There is no GL here: the context is only shared by identity.
package org.webrtc;

public class EglBase {
    /** The context that encoders, decoders, cameras and renderers share. */
    public interface Context {
    }

    private final Context context = new Context() {};

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
