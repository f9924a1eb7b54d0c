/*
 * Thin holder around a WebRTC audio track; isEnabled and setEnabled act directly on the track, and
 * the reference never changes after construction.
 */
package im.yzer.chat.data.model.call.media;

import org.webrtc.AudioTrack;

public class YzerAudioTrack {

    private final AudioTrack audioTrack;

    public YzerAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public boolean isEnabled() {
        return audioTrack.enabled();
    }

    public void setEnabled(boolean enabled) {
        audioTrack.setEnabled(enabled);
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }
}
