/*
 * Reports whether a wired or USB audio device is attached. Before API 23 it reads the legacy
 * AudioManager flag; from API 23 on it scans the device list.
 */
package im.yzer.chat.system.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import timber.log.Timber;

public class AudioManagerUtils {

    public static boolean hasWiredHeadset(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT < 23) {
            //noinspection deprecation
            return audioManager.isWiredHeadsetOn();
        }

        // Scans both inputs and outputs. The first wired headset or USB device ends the loop with
        // true; anything else yields false, and so does an empty array.
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        for (AudioDeviceInfo deviceInfo : audioDevices) {
            final int type = deviceInfo.getType();

            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                Timber.d("hasWiredHeadset: found wired headset");
                return true;
            } else if (type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                Timber.d("hasWiredHeadset: found USB audio device");
                return true;
            }
        }
        return false;
    }
}
