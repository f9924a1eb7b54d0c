// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, pre-2019 API): makes peer connections, streams, sources and
// tracks as plain objects; every peer connection runs its work and callbacks on the factory's signaling thread.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {
    final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    public static class Options {
    }

    /**
     * Loads and initializes nothing and always returns true.
     */
    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio, boolean initializeVideo,
                                                   boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnectionFactory(Options options) {
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(signalingThread, rtcConfig, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * The capturer is ignored, so the source is never fed frames.
     */
    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }
}
