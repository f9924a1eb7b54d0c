// Stand-in for WebRTC's VideoSource (org.webrtc): a plain object; no frames are produced.
package org.webrtc;

public class VideoSource {
    public void dispose() {
    }
}
