/*
 * Thin holder around a WebRTC video track; reading and setting the enabled state go straight to
 * the track, whose reference is final.
 */
package im.yzer.chat.data.model.call.media;

import org.webrtc.VideoTrack;

public class VideoTrackWrapper {

    private final VideoTrack videoTrack;

    public VideoTrackWrapper(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public boolean isEnabled() {
        return videoTrack.enabled();
    }

    public void setEnabled(boolean enabled) {
        videoTrack.setEnabled(enabled);
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }
}
