/*
 * Sets up video for one media stream: a local stream gets a camera capturer, capture at a size
 * picked from the call quality, and a new track added to the stream, while a remote stream wraps
 * the first video track it already has. The object is also the camera events handler, so a
 * disconnect stops capture and a later onCameraAvailable call restarts it. close stops and
 * disposes the capturer and source for local streams only.
 */
package im.yzer.chat.data.model.call.media;

import android.content.Context;
import android.os.Build;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.model.call.PeerConnectionSubModule;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

import timber.log.Timber;

public class VideoStreamWrapper extends MediaStreamWrapper
        implements CameraVideoCapturer.CameraEventsHandler {

    private static final String TAG = "VideoStreamWrapper";
    private VideoTrackWrapper videoTrack;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private boolean useBackCamera;
    private boolean cameraDisconnected;

    /**
     * Used for remote streams: local is false and the quality is null, which is fine because
     * getCaptureFormat is only reached for local streams.
     */
    public VideoStreamWrapper(Context appContext, MediaStream stream) {
        this(appContext, stream, false, false, null);
    }

    /**
     * For a local stream callQuality must not be null, since the switch in getCaptureFormat throws
     * on a null enum.
     */
    public VideoStreamWrapper(Context appContext, MediaStream stream, boolean local, boolean useBackCamera, Webrtc.CallQuality callQuality) {
        super(stream, local);
        this.useBackCamera = useBackCamera;

        if (local) {
            // Camera2 is used from API 21 (Lollipop) on, Camera1 below it.
            CameraEnumerator enumerator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? new Camera2Enumerator(appContext) : new Camera1Enumerator();
            // Passing this registers the wrapper as the camera events handler, which is how
            // onCameraDisconnected gets called.
            videoCapturer = createCapturer(enumerator, useBackCamera, this);
            videoSource = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createVideoSource(videoCapturer);
            int[] captureFormat = getCaptureFormat(callQuality);
            videoCapturer.startCapture(captureFormat[0], captureFormat[1], captureFormat[2]);

            videoTrack = new LocalVideoTrackWrapper(PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createVideoTrack(stream.label() + (useBackCamera ? ":back" : "front") + ":v0", videoSource), useBackCamera);
            stream.addTrack(videoTrack.getVideoTrack());

            videoTrack.setEnabled(true);
        } else {
            // A remote stream with no video tracks leaves videoTrack null, so getTrack returns
            // null and setTrackEnabled does nothing.
            if (!stream.videoTracks.isEmpty()) {
                videoTrack = new VideoTrackWrapper(stream.videoTracks.get(0));
                videoTrack.setEnabled(true);
            }
        }
    }

    public void setCallQuality(Webrtc.CallQuality callQuality) {
        if (videoCapturer != null) {
            int[] captureFormat = getCaptureFormat(callQuality);

            videoCapturer.changeCaptureFormat(captureFormat[0], captureFormat[1], captureFormat[2]);
        }
    }

    // Returns {width, height, framerate} for the given call quality.
    private int[] getCaptureFormat(Webrtc.CallQuality callQuality) {
        // LOW gives 320x240 at 24 fps; every other quality falls to the default of 640x480 at 24
        // fps.
        switch (callQuality) {
            case LOW:
                return new int[]{320, 240, 24};
            default:
                return new int[]{640, 480, 24};
        }
    }

    public void setTrackEnabled(boolean enabled) {
        if (videoTrack != null) {
            videoTrack.setEnabled(enabled);
        }
    }

    public boolean isUseBackCamera() {
        return useBackCamera;
    }

    public VideoTrackWrapper getTrack() {
        return videoTrack;
    }

    @Override
    public void close() {
        super.close();

        // Only a local stream owns a capturer and source; the capturer is stopped and disposed
        // before the source it feeds, and the fields are nulled so a second close does nothing.
        if (isLocal()) {
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // stopCapture declares InterruptedException, which this close cannot throw, so
                    // it is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
        }
    }

    /**
     * Two passes: first any camera whose back-facing state matches the request, then any camera at
     * all, so a device with only a front camera still gets a capturer. If no name yields a
     * capturer, IllegalStateException is thrown and the constructor fails.
     */
    private static VideoCapturer createCapturer(CameraEnumerator enumerator, boolean useBackCamera, CameraVideoCapturer.CameraEventsHandler callback) {
        String[] devicesNames = enumerator.getDeviceNames();
        CameraVideoCapturer videoCapturer;

        Timber.d("Looking for front cameras with requested orientation");
        for (String deviceName : devicesNames) {
            if (enumerator.isBackFacing(deviceName) == useBackCamera) {
                videoCapturer = enumerator.createCapturer(deviceName, callback);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        Logging.d(TAG, "Considering cameras with other orientations");
        for (String deviceName : devicesNames) {
            videoCapturer = enumerator.createCapturer(deviceName, callback);

            if (videoCapturer != null) {
                return videoCapturer;
            }
        }

        throw new IllegalStateException();
    }

    /**
     * Restarts capture only after onCameraDisconnected set the flag; the flag is cleared first, so
     * repeated calls start capture once.
     */
    public void onCameraAvailable(Webrtc.CallQuality callQuality) {
        if (cameraDisconnected) {
            cameraDisconnected = false;
            Timber.d("CAMERA_EVENTS: onCameraDisconnected: startCapture");
            int[] captureFormat = getCaptureFormat(callQuality);
            videoCapturer.startCapture(captureFormat[0], captureFormat[1], captureFormat[2]);
        }
    }

    @Override
    public void onCameraError(String s) {
    }

    @Override
    public void onCameraDisconnected() {
        Timber.d("CAMERA_EVENTS: onCameraDisconnected");

        // The flag is set before stopping, so onCameraAvailable will restart capture even if
        // stopCapture is interrupted; an interruption is only logged here.
        cameraDisconnected = true;
        try {
            videoCapturer.stopCapture();
            Timber.d("CAMERA_EVENTS: onCameraDisconnected: stopCapture");
        } catch (InterruptedException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onCameraFreezed(String s) {
    }

    @Override
    public void onCameraOpening(String s) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
}
