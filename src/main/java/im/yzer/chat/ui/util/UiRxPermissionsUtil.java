/*
 * Checks runtime permissions through getNonGrantedPermissions and, when any are missing, requests
 * just those with request code 20000. Each overload blocks the calling thread until the check
 * emits, then returns true only if nothing was missing. A false result means a request was issued,
 * and the answer comes later through the permission callback.
 */
package im.yzer.chat.ui.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import im.yzer.chat.util.rx.RxPermissionsUtil;

public class UiRxPermissionsUtil extends RxPermissionsUtil {
  public static boolean ensureHasAllPermissions(final Activity activity, final String... permissions) {
    return getNonGrantedPermissions(activity, permissions)
        .map(nonGrantedPermissions -> {
          if (nonGrantedPermissions.isEmpty()) {
            return true;
          } else {
            ActivityCompat.requestPermissions(
                activity,
                nonGrantedPermissions.toArray(new String[nonGrantedPermissions.size()]),
                20000
            );
            return false;
          }
        })
        .blockingGet();
  }

  public static boolean ensureHasAllPermissions(final Fragment fragment, final String... permissions) {
    // Checks against the fragment's context but requests through the fragment itself, so the
    // result is delivered to the fragment's own callback.
    return getNonGrantedPermissions(fragment.getContext(), permissions)
        .map(nonGrantedPermissions -> {
          if (nonGrantedPermissions.isEmpty()) {
            return true;
          } else {
            fragment.requestPermissions(
                nonGrantedPermissions.toArray(new String[nonGrantedPermissions.size()]),
                20000
            );
            return false;
          }
        })
        .blockingGet();
  }
}
