// Stand-in for WebRTC's DataChannel (org.webrtc): only its label; the stand-in opens no data channels.
package org.webrtc;

public class DataChannel {
    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
