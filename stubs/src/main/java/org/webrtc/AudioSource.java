// Stand-in for WebRTC's AudioSource (org.webrtc): a plain object; no audio is captured.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
