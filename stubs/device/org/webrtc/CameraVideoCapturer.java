// Stand-in for the native WebRTC engine (org.webrtc), which cannot run on the JVM: plain Java with
// only the members the app calls. It opens no camera and produces no frames: it tells its video
// source when capture starts and stops, and switches between the cameras its enumerator lists.
package org.webrtc;

import android.content.Context;

public class CameraVideoCapturer {
    /** Camera events; the app passes none. */
    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
        void onCameraSwitchError(String errorDescription);
    }

    private final Camera2Enumerator enumerator;
    private String deviceName;
    private CapturerObserver observer;
    private boolean capturing;

    CameraVideoCapturer(Camera2Enumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    public void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("CameraVideoCapturer must be initialized before calling startCapture.");
        capturing = true;
        observer.onCapturerStarted(true);
    }

    public void stopCapture() {
        if (!capturing) return;
        capturing = false;
        observer.onCapturerStopped();
    }

    /** Moves to the next camera the enumerator lists. */
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        int index = java.util.Arrays.asList(names).indexOf(deviceName);
        deviceName = names[(index + 1) % names.length];
        if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
    }

    public void dispose() {
        stopCapture();
    }
}
