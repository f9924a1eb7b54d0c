/*
 * Builds a local audio track from a new audio source on the shared peer connection factory and
 * adds it to the given media stream. The wrapper always passes true as its local flag, so close
 * disposes the source it created, while the track is exposed for muting through setTrackEnabled.
 */
package im.yzer.chat.data.model.call.media;

import im.yzer.chat.data.model.call.PeerConnectionSubModule;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;

public class AudioStreamWrapper extends MediaStreamWrapper {

    private AudioTrack audioTrack;
    private AudioSource audioSource;


    public AudioStreamWrapper(MediaStream stream) {
        super(stream, true);

        audioSource = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createAudioSource(new MediaConstraints());
        // The track id is the stream label followed by ":audio".
        audioTrack = PeerConnectionSubModule.PEER_CONNECTION_FACTORY.createAudioTrack(stream.label() + ":audio", audioSource);
        audioTrack.setEnabled(true);

        // Add audio track.
        stream.addTrack(audioTrack);
    }

    public void setTrackEnabled(boolean enabled) {
        if (audioTrack != null) {
            audioTrack.setEnabled(enabled);
        }
    }

    public AudioTrack getTrack() {
        return audioTrack;
    }

    @Override
    public void close() {
        super.close();

        if (isLocal() && audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }
}
