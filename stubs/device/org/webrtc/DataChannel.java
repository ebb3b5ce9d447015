// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls. The app opens no data channels, so none is ever announced.
package org.webrtc;

public class DataChannel {
    private DataChannel() {
    }
}
