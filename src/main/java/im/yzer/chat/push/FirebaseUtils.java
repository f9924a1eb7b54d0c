/*
 * Wraps deletion of the Firebase instance ID in a Completable that makes the blocking call on
 * subscription.
 */
package im.yzer.chat.push;

import androidx.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Completable;

import java.io.IOException;

import timber.log.Timber;

public class FirebaseUtils {
    @NonNull
    public static Completable deleteFirebaseId() {
        return Completable.fromAction(() -> {
            // An IOException is logged and swallowed, so the Completable still completes normally.
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                Timber.e(e, "Couldn't delete instance id");
            }
        });
    }
}
