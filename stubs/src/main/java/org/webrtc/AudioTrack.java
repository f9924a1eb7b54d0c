// Stand-in for WebRTC's AudioTrack (org.webrtc): a plain track object.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
