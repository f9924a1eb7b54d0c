// Stand-in for WebRTC's StatsObserver (org.webrtc): receives the reports of PeerConnection.getStats.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
