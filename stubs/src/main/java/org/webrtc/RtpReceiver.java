// Stand-in for WebRTC's RtpReceiver (org.webrtc): the receiver of one remote track, named by the track id.
package org.webrtc;

public class RtpReceiver {
    private final String id;

    RtpReceiver(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
