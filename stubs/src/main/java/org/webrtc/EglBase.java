// Stand-in for WebRTC's EglBase (org.webrtc): a plain object handing out a shared context token; no EGL is set up.
package org.webrtc;

public class EglBase {
    private final Context context = new Context() {
    };

    public interface Context {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
