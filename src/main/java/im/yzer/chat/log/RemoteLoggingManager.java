/*
 * Gates remote logging behind a flag persisted in Prefs and forwards messages to YzerLog with an
 * Android-style priority prefix. Whenever the flag is true, at construction or via setEnabled,
 * YzerLog is initialised with a logs directory inside the app cache and a device id; because
 * YzerLog.init acts only once, later toggles do not reconfigure it. Turning the flag off stops
 * forwarding but leaves the already created YzerLog running.
 */
package im.yzer.chat.log;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.util.DeviceUtil;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Singleton
public class RemoteLoggingManager {
  /**
   * Indexed by android.util.Log priority values, VERBOSE 2 through ASSERT 7, so Log.WARN (5) maps
   * to "W/"; slots 0 and 1 are unused.
   */
  private static final String[] PRIORITIES = { "", "", "V/", "D/", "I/", "W/", "E/", "A/" };

  private final Prefs prefs;
  private String remoteLogDeviceId;
  private String rootFileDir;
  private boolean enabled;
  private final Context appContext;

  @Inject public RemoteLoggingManager(Context context, Prefs prefs) {
    this.prefs = prefs;
    this.appContext = context.getApplicationContext();
    this.enabled = prefs.getBoolean("REMOTE_LOGGING_ENABLED");
    File rootDir = context.getApplicationContext().getCacheDir();
    this.rootFileDir = rootDir.getAbsolutePath() + "/logs/";
    initYzerLogIfNeeded();
  }

  public void setEnabled(boolean enabled) {
    prefs.putBoolean("REMOTE_LOGGING_ENABLED", enabled);
    this.enabled = enabled;
    initYzerLogIfNeeded();
  }

  /**
   * Returns -1 while YzerLog has not been initialised.
   */
  public long getNotSentFileCount() {
    return YzerLog.getNonSentFileCount();
  }

  public long getActiveFileSize() {
    return YzerLog.getActiveFileSize();
  }

  private void initYzerLogIfNeeded() {
    if (enabled) {
      YzerLog.init(new YzerLog.Config(rootFileDir, getRemoteLogDeviceId()));
    }
  }

  public String getRemoteLogDeviceId() {
    // Built once and cached for the lifetime of this manager.
    if (remoteLogDeviceId == null) {
      // The device name is cut to at most 32 characters. The hash of the serial, or of the Android
      // ID where the serial is unavailable, separates devices with the same name.
      String serial = Build.SERIAL;
      if (Build.UNKNOWN.equals(serial)) {
        // String.valueOf turns a null ANDROID_ID into "null", so hashCode below cannot throw.
        serial = String.valueOf(
            Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
      }
      remoteLogDeviceId =
          "r-" + StringUtils.abbreviate(DeviceUtil.getDeviceName(), 36, 32) + "-" +
              serial.hashCode();
    }
    return remoteLogDeviceId;
  }

  public void log(int priority, String tag, String message, Throwable tr) {
    // VERBOSE messages are dropped; only DEBUG and above are written.
    if (enabled && priority >= Log.DEBUG) {
      String priorityStr =
          priority >= 0 && priority < PRIORITIES.length ? PRIORITIES[priority] : "U/";
      YzerLog.log(priorityStr + tag + ": " + message);
      // The stack trace is written as a separate timestamped entry after the message.
      if (tr != null) YzerLog.log(ExceptionUtils.getStackTrace(tr));
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void forceSendFiles() {
    YzerLog.forceSendFiles();
  }
}
