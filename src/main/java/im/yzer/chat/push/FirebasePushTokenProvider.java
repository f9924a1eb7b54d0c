/*
 * Exposes the Firebase instance-ID push token as a Maybe, and its deletion as a Completable, for
 * the auth layer.
 */
package im.yzer.chat.push;

import com.google.firebase.iid.FirebaseInstanceId;

import im.yzer.chat.data.service.auth.PushTokenProvider;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import javax.inject.Singleton;

@Singleton
public class FirebasePushTokenProvider implements PushTokenProvider {

    @Override
    public Maybe<String> getToken() {
        // The token is read when this method is called, not when the Maybe is subscribed.
        return RxDao.maybeNullable(FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public Completable deleteToken() {
        return Completable.fromAction(() -> FirebaseInstanceId.getInstance().deleteInstanceId());
    }
}
