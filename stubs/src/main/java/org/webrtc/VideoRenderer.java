// Stand-in for WebRTC's legacy VideoRenderer (org.webrtc): ties a video track to the callbacks that would draw its frames.
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
    }

    public VideoRenderer(Callbacks callbacks) {
    }
}
