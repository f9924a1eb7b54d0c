/*
 * Declares the authentication contract: starting and re-requesting phone code auth, validating the
 * code, reusing an existing session, logout, phone change, profile deletion and push registration.
 * Results arrive as RxJava Single, Completable or Observable values, and three getters report when
 * the matching request was last started.
 */
package im.yzer.chat.data.service.auth;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.data.model.YzerModule;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface AuthService extends YzerModule {

    /**
     * Outcome of starting auth or validating a code; the two ALREADY_AUTHORIZED values tell
     * whether the existing account already has a name set.
     */
    enum AuthActionResult {
        OK,
        ALREADY_AUTHORIZED_REGISTERED,
        ALREADY_AUTHORIZED_NEW,
        DELETION_REQUESTED
    }

    enum ReauthActionResult {
        SUCCESSFUL_REGISTERED,
        SUCCESSFUL_NEW,
        UNSUCCESSFUL
    }

    void registerPushAsync();

    Observable<Boolean> observeAuthStatusChanges();

    Single<Boolean> isRegistered();

    Single<AuthActionResult> restartAuth(boolean reRequest, Auth.AuthCodeMethod method);

    long getLastStartAuthTime();

    Single<String> startChangePhone(long phoneNumber, Auth.AuthCodeMethod method);

    long getLastRequestChangePhoneTime();

    Single<AuthActionResult> startSmsAuth(long phoneNumber, boolean reRequest);

    Single<ReauthActionResult> reauthWithCurrentSession();

    Single<AuthActionResult> validateCode(String code, boolean isNewCode);

    long getAuthPhoneNumber();

    Completable logout();

    Single<Auth.ResponseStartDeleteProfile> startDeleteProfile(Auth.AuthCodeMethod method);

    long getLastDeleteProfileRequestTime();
}
