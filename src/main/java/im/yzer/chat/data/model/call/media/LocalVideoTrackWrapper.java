/*
 * Video track wrapper that also records whether the local capturer was asked for the back camera;
 * the flag is fixed at construction.
 */
package im.yzer.chat.data.model.call.media;

import org.webrtc.VideoTrack;

public class LocalVideoTrackWrapper extends VideoTrackWrapper {

    private final boolean useBackCamera;

    public LocalVideoTrackWrapper(VideoTrack videoTrack, boolean useBackCamera) {
        super(videoTrack);
        this.useBackCamera = useBackCamera;
    }

    public boolean isUseBackCamera() {
        return useBackCamera;
    }
}
