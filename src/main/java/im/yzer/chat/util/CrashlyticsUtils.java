/*
 * When the build enables Crashlytics, stores the prime's decimal string under DH_PRIME; a null
 * prime is passed on as null.
 */
package im.yzer.chat.util;

import com.crashlytics.android.Crashlytics;

import im.yzer.chat.core.BuildConfig;

import java.math.BigInteger;

public class CrashlyticsUtils {

    public static void setDhPrime(BigInteger dhPrime) {
        if (BuildConfig.enableCrashlytics) {
            Crashlytics.setString("DH_PRIME", dhPrime == null ? null : dhPrime.toString());
        }
    }

}
