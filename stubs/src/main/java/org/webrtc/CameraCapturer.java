// Stand-in for WebRTC's camera capturers (org.webrtc): a plain object recording the capture state of one named camera; opens no camera.
package org.webrtc;

class CameraCapturer implements CameraVideoCapturer {
    private final String deviceName;
    private final CameraEventsHandler eventsHandler;
    private boolean capturing;

    CameraCapturer(String deviceName, CameraEventsHandler eventsHandler) {
        this.deviceName = deviceName;
        this.eventsHandler = eventsHandler;
    }

    /**
     * In this stub, only onCameraOpening fires, synchronously, and no frames or
     * onFirstFrameAvailable follow; changeCaptureFormat ignores its arguments.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (!capturing) {
            capturing = true;
            if (eventsHandler != null) eventsHandler.onCameraOpening(deviceName);
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            if (eventsHandler != null) eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
