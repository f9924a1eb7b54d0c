/*
 * Initializes WebRTC for Android once per injected singleton. It publishes the peer connection
 * factory and a shared EGL context through public static fields that other code reads directly.
 * Initialization failures are logged, not thrown, so construction never fails.
 */
package im.yzer.chat.data.model.call;

import android.content.Context;

import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.util.TimeMeasure;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

import timber.log.Timber;

@Singleton
public class PeerConnectionSubModule extends YzerModule.Base {

    public static PeerConnectionFactory PEER_CONNECTION_FACTORY;
    public static EglBase.Context EGL_SHARED_CONTEXT;

    @Inject
    public PeerConnectionSubModule(Context context) {
        try {
            TimeMeasure timeMeasure = TimeMeasure.start("APP_ON_CREATE|PeerConnectionSubModule");
            PeerConnectionFactory.initializeAndroidGlobals(
                    context,
                    true,
                    true,
                    true);
            PEER_CONNECTION_FACTORY = new PeerConnectionFactory(new PeerConnectionFactory.Options());
            EGL_SHARED_CONTEXT = EglBase.create().getEglBaseContext();
            // The same EGL context is passed for both hardware-acceleration arguments.
            PEER_CONNECTION_FACTORY.setVideoHwAccelerationOptions(EGL_SHARED_CONTEXT, EGL_SHARED_CONTEXT);
            timeMeasure.log("PeerConnectionSubModule created");
        } catch (Throwable e) {
            Timber.e(e, "Cannot init WebRTC libs");
        }
    }
}
