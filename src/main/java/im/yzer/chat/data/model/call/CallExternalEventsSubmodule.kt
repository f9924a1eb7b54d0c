/*
 * Turns platform signals into CallExternalEvent values pushed onto one relay: connectivity
 * broadcasts become NetworkChanged, the phone going off-hook becomes ActiveCallStarted, and a
 * camera becoming available becomes CameraAvailable a second later. registerListeners attaches all
 * three sources, and unregisterListeners or reset detaches them. Each register step first detaches
 * its own previous listener, so calling register twice does not stack listeners. The three
 * nullable fields hold the live listeners and are the state that the register and unregister
 * methods share.
 */
package im.yzer.chat.data.model.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.data.model.YzerModule
import im.yzer.chat.util.NetworkUtil

import io.reactivex.Completable

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class CallExternalEventsSubmodule @Inject constructor(
    private val context: Context
) : YzerModule.Base() {

    /**
     * Hot stream with no replay: a subscriber only sees events emitted after it subscribes, and
     * nothing is buffered while no one listens.
     */
    val eventsRelay = PublishRelay.create<CallExternalEvent>()

    /**
     * Each of these is non-null only while its source is registered, and the unregister methods
     * rely on that to be a no-op on repeat calls.
     */
    private var phoneStateListener: PhoneStateListener? = null
    private var cameraAvailabilityCallback: CameraManager.AvailabilityCallback? = null
    private var connectivityReceiver: BroadcastReceiver? = null

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this singleton; camera callbacks and the delayed camera event run there.
     */
    internal val handler = Handler()

    fun registerListeners() {
        registerPhoneStateListener(context)
        registerCameraAvailabilityCallback(context)
        registerConnectivityReceiver(context)
    }

    fun unregisterListeners() {
        unregisterPhoneStateListener(context)
        unregisterCameraAvailabilityCallback(context)
        unregisterConnectivityReceiver(context)
    }

    private fun registerConnectivityReceiver(context: Context) {
        unregisterConnectivityReceiver(context)
        this.connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Runs for every connectivity broadcast; network state and roaming are read fresh
                // from the context at that moment, not from the intent.
                eventsRelay.accept(NetworkChanged(NetworkUtil.getNetworkState(context), NetworkUtil.isRoaming(context)))
            }
        }
        context.registerReceiver(this.connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    private fun unregisterConnectivityReceiver(context: Context) {
        // Inside apply, this is the receiver, so the field has to be reached through the outer
        // class label to clear it.
        this.connectivityReceiver?.apply {
            context.unregisterReceiver(this)
            this@CallExternalEventsSubmodule.connectivityReceiver = null
        }
    }

    @Suppress("DEPRECATION")
    private fun registerPhoneStateListener(context: Context) {
        unregisterPhoneStateListener(context)
        // Below API 23 no listener is created, so ActiveCallStarted is never emitted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            phoneStateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    super.onCallStateChanged(state, incomingNumber)
                    // Only OFFHOOK produces an event; ringing and idle transitions are ignored.
                    when (state) {
                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            eventsRelay.accept(ActiveCallStarted)
                        }
                    }
                }
            }
            // If the telephony service is missing, the listener stays in the field but is never
            // attached.
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    private fun unregisterPhoneStateListener(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (phoneStateListener != null) {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                phoneStateListener = null
            }
        }
    }

    private fun registerCameraAvailabilityCallback(context: Context) {
        unregisterCameraAvailabilityCallback(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cameraManager =
                context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            cameraAvailabilityCallback = object : CameraManager.AvailabilityCallback() {

                override fun onCameraAvailable(cameraId: String) {
                    super.onCameraAvailable(cameraId)
                    Timber.d("CAMERA_EVENTS: onCameraAvailable")
                    // Each availability report, one per camera id, schedules its own event, so
                    // several cameras can yield several CameraAvailable events.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            eventsRelay.accept(CameraAvailable)
                        }
                    }, 1000)
                }

                override fun onCameraUnavailable(cameraId: String) {
                    super.onCameraUnavailable(cameraId)
                    Timber.d("CAMERA_EVENTS: onCameraUnavailable")
                }
            }
            cameraManager?.registerAvailabilityCallback(cameraAvailabilityCallback, handler)
        }
    }

    private fun unregisterCameraAvailabilityCallback(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraAvailabilityCallback != null) {
                val cameraManager =
                    context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                cameraManager?.unregisterAvailabilityCallback(cameraAvailabilityCallback)
                cameraAvailabilityCallback = null
            }
        }
    }

    /**
     * Unregistering is deferred until the returned Completable is subscribed.
     */
    override fun reset(): Completable {
        return Completable.fromAction { unregisterListeners() }
    }
}
