/*
 * Turns proximity sensor readings into a screen-off wake lock. Once registerListener attaches this
 * object to the sensor manager, each reading is classed as near or far and debounced against the
 * registration time. Each accepted change is passed to the optional listener, and the wake lock is
 * then acquired on near or released on far. unregisterListener detaches the sensor, resets the
 * near state and releases any held lock, so calls are expected to come in register/unregister
 * pairs.
 */
package im.yzer.chat.system.proximity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager

import im.yzer.chat.data.TimeProvider

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

class ProximityScreenOffDelegate(
    context: Context,
    private val tag: String,
    private val listener: ProximityListener? = null,
) : SensorEventListener {

    /**
     * Either service lookup can yield null. A null wake lock makes onSensorChanged a no-op, and a
     * null sensor makes registerListener a no-op.
     */
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
    private val proximityWakelock: PowerManager.WakeLock? = powerManager?.newWakeLock(
        PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
        "im.yzer.chat:$tag",
    )

    private val sensorManager = (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?)
    private val proximitySensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)

    /**
     * Last accepted state; only a reading that differs from it acquires or releases the lock, so
     * repeated near readings never acquire twice.
     */
    private var proximityNear = false
    private var listenerRegisteredMillis = 0L
    private val debounceMillis = 500L
    /**
     * Compare-and-set lets only one caller attach or detach, so repeated register calls add the
     * sensor listener once.
     */
    private val listenerRegistered = AtomicBoolean(false)

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (proximityWakelock == null) return
        val event = sensorEvent ?: return
        val sensor = event.sensor ?: return
        if (sensor.type != Sensor.TYPE_PROXIMITY) return
        val distance = event.values[0]
        // For example, with a maximum range of 5, a reading of 0 is near and 5 is far; a sensor
        // whose range is 1 reporting 1 is far.
        val near = distance < Math.min(sensor.maximumRange, 3f)
        val now = TimeProvider.currentTimeMillis()
        val whenRegistered = now - listenerRegisteredMillis
        // A differing reading within 500 ms of registration is dropped without updating
        // proximityNear, so only a later differing reading takes effect.
        if (near != proximityNear && whenRegistered > debounceMillis) {
            Timber.d("[$tag] proximityNear=$near")
            proximityNear = near
            try {
                // The listener runs before the lock changes; if it throws, the acquire or release
                // is skipped and the error is only logged.
                listener?.onProximityChanged(proximityNear)
                if (proximityNear) {
                    proximityWakelock.acquire()
                    Timber.d("[$tag] proximityWakeLock acquired")
                } else {
                    // A wake lock released while not held throws, so the lock is released only
                    // when held.
                    if (proximityWakelock.isHeld) {
                        doReleaseWakeLock(proximityWakelock)
                    }
                }
            } catch (ex: Exception) {
                Timber.e(ex, "[$tag] onSensorChanged error %s", sensorEvent)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // proximity sensor accuracy can be ignored
    }

    private fun releaseWakeLock() {
        proximityWakelock?.let {
            if (it.isHeld) {
                doReleaseWakeLock(it)
            }
        }
    }

    private fun doReleaseWakeLock(wakeLock: PowerManager.WakeLock) {
        wakeLock.release()
        Timber.d("[$tag] wakeLock released")
    }

    fun registerListener() {
        Timber.d("[$tag] register Proximity Listener: start: pre=${listenerRegistered.get()}")
        sensorManager?.let {
            proximitySensor?.let {
                if (listenerRegistered.compareAndSet(false, true)) {
                    sensorManager.registerListener(
                        this,
                        proximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL,
                    )
                    listenerRegisteredMillis = TimeProvider.currentTimeMillis()
                }
            }
        }
    }

    fun unregisterListener() {
        if (listenerRegistered.compareAndSet(true, false)) {
            Timber.d("[$tag] unregister Proximity Listener")
            sensorManager?.unregisterListener(this)
            listenerRegistered.set(false)
            proximityNear = false
        }
        releaseWakeLock()
    }
}
