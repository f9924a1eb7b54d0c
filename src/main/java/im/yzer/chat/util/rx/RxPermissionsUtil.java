/*
 * Checks Android runtime permissions without prompting the user and returns the results as
 * Singles. It also holds named groups of permissions. Each check calls
 * ContextCompat.checkSelfPermission once per permission when the Single is subscribed.
 */
package im.yzer.chat.util.rx;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class RxPermissionsUtil {
    protected static final int PERMISSION_REQUEST_CODE = 20000;

    /**
     * The union of CONTACT_PERMISSIONS and CALL_PERMISSIONS, in that order.
     */
    public static final String[] REQUIRED_SETUP_PERMISSIONS = new String[] {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    public static final String[] CONTACT_PERMISSIONS = new String[] {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    public static final String[] CALL_PERMISSIONS = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    /**
     * all() stops at the first denied permission; called with no permissions, it emits true.
     */
    public static Single<Boolean> hasAllPermissions(final Context context, final String... permissions) {
        return Observable.fromArray(permissions)
                .map(perm -> ContextCompat.checkSelfPermission(context, perm))
                .all(permit -> permit == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Each permission becomes a one-item Maybe. The Maybe is emptied when the permission is
     * granted and otherwise mapped back to the permission's name. The list therefore keeps only
     * denied names, in input order, and an empty input gives an empty list.
     */
    public static Single<List<String>> getNonGrantedPermissions(final Context context, final String... permissions) {
        return Observable.fromArray(permissions)
                .flatMapMaybe(perm ->
                        Maybe.just(ContextCompat.checkSelfPermission(context, perm))
                                .filter(permit -> permit != PackageManager.PERMISSION_GRANTED)
                                .map(item -> perm)
                )
                .toList();
    }
}
