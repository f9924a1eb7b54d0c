/*
 * Supplies the push token, possibly empty, and a way to delete it.
 */
package im.yzer.chat.data.service.auth;

import io.reactivex.Completable;
import io.reactivex.Maybe;

public interface PushTokenProvider {

    Maybe<String> getToken();

    Completable deleteToken();

}
