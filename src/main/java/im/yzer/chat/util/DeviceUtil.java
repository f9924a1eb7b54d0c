/*
 * Builds a display name from the build's manufacturer and model, dropping the manufacturer when
 * the model already starts with it, ignoring case; nulls become empty strings.
 */
package im.yzer.chat.util;

import android.os.Build;

import org.apache.commons.lang3.StringUtils;

public class DeviceUtil {
    public static String getDeviceName() {
        String manufacturer = StringUtils.defaultString(Build.MANUFACTURER);
        String model = StringUtils.defaultString(Build.MODEL);
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return StringUtils.capitalize(model);
        }
        return StringUtils.capitalize(manufacturer) + " " + model;
    }
}
