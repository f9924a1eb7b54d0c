// Stand-in for WebRTC's CameraEnumerator (org.webrtc): the device's cameras and a capturer for one of them.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
