/*
 * Implements phone-number authentication against AuthApi and keeps its progress in
 * AuthPrefsAccess. A start call sends the device hash, application id, device name and time zone,
 * and stores the returned transaction hash and phone number. validateCode later reads that hash,
 * and a successful authorize or current-session query goes through finishAuth, which saves the
 * session and user peer, emits true on the status subject and stores the user to learn whether a
 * name is set. Already-authorized and deletion-requested API errors become result values instead
 * of failures, and logout emits false and clears the auth key once the server accepts it.
 */
package im.yzer.chat.data.service.auth;

import android.os.Build;
import android.text.TextUtils;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.annimon.stream.Optional;
import com.google.protobuf.ByteString;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.SystemDataProvider;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.util.DeviceUtil;
import im.yzer.chat.util.TimeMeasure;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.TimeZone;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.codec.digest.DigestUtils;

import timber.log.Timber;

@Singleton
public class AuthServiceImpl extends YzerModule.Base implements AuthService {

    /**
     * Sent with the token in the push registration request as the project id.
     */
    public static final long FIREBASE_PROJECT_ID = 423283303252L;

    private final AuthApi authApi;
    private final NotificationApi notificationApi;
    private final UserRepository userRepository;
    private final AuthPrefsAccess authPrefsAccess;
    private final PushTokenProvider pushTokenProvider;

    /**
     * Carries only later status changes, true from finishAuth and false from logout; a
     * PublishSubject does not replay, so observeAuthStatusChanges prepends the stored state.
     */
    private Subject<Boolean> registrationStatusSubject = PublishSubject.create();
    /**
     * Stable per install: loaded from prefs, or created once and persisted, then sent with each
     * start-auth request.
     */
    private byte[] deviceHash;
    private long lastStartAuthTime;
    private long lastChangePhoneRequestTime;
    private final int applicationId;
    private long lastDeleteProfileRequestTime;

    private final AuthKeyProvider authKeyProvider;
    private AnalyticsManager analyticsManager;

    @Inject
    public AuthServiceImpl(AuthApi authApi, UserRepository userRepository,
            NotificationApi notificationApi, Prefs prefs,
            AnalyticsManager analyticsManager, PushTokenProvider pushTokenProvider,
            SystemDataProvider systemDataProvider,
            AuthKeyProvider authKeyProvider) {
        this.analyticsManager = analyticsManager;
        TimeMeasure timeMeasure = TimeMeasure.start("APP_ON_CREATE|AuthServiceImpl");
        this.authApi = authApi;
        this.notificationApi = notificationApi;
        this.userRepository = userRepository;
        this.authPrefsAccess = prefs.getAuthPrefsAccess();
        this.pushTokenProvider = pushTokenProvider;

        // A missing hash is replaced by a SHA-256 of a prefixed random UUID, so the 32-byte value
        // changes only when prefs lose it.
        deviceHash = authPrefsAccess.getDeviceHash();
        if (deviceHash == null) {
            deviceHash = DigestUtils.sha256("im.yzer.chat.core:" + UUID.randomUUID());
            authPrefsAccess.setDeviceHash(deviceHash);
        }
        // Packs 200 above bit 16 and the app version below it: 200 << 16 is 13107200, so version
        // 42 gives 13107242. Versions up to 65535 fit in the low 16 bits; larger ones overlap the
        // 200 part.
        this.applicationId = 200 << 16 | systemDataProvider.getAppVersion();
        this.authKeyProvider = authKeyProvider;

        timeMeasure.log("AuthServiceImpl created");
    }

    @Override
    public Observable<Boolean> observeAuthStatusChanges() {
        // Defer reads the stored session per subscriber, so each one first gets the state at
        // subscription time, then every later value pushed to the subject.
        return Observable.defer(() ->
                Observable.just(authPrefsAccess.getAuthSession().isPresent())
                        .mergeWith(registrationStatusSubject)
        );
    }

    @Override
    public Single<Boolean> isRegistered() {
        // Read lazily at subscription, not when this method is called.
        return Single.defer(() -> Single.just(
                authPrefsAccess.getAuthSession().isPresent()
        ));
    }

    @Override
    public Single<AuthActionResult> restartAuth(boolean reRequest, Auth.AuthCodeMethod method) {
        // The timestamp is taken at call time, before the returned Single is subscribed or
        // succeeds, so it also marks attempts that later fail.
        lastStartAuthTime = System.currentTimeMillis();
        // Re-requests for the number saved by the last accepted start, using the caller's delivery
        // method.
        return doStartAuth(authPrefsAccess.getAuthPhoneNumber(), reRequest, method);
    }

    @Override
    public long getLastStartAuthTime() {
        return lastStartAuthTime;
    }

    @Override
    public Single<String> startChangePhone(long phoneNumber, Auth.AuthCodeMethod method) {
        lastChangePhoneRequestTime = System.currentTimeMillis();
        return authApi.startChangePhone(phoneNumber, method);
    }

    @Override
    public long getLastRequestChangePhoneTime() {
        return lastChangePhoneRequestTime;
    }

    @Override
    public Single<AuthActionResult> startSmsAuth(long phoneNumber, boolean reRequest) {
        this.lastStartAuthTime = System.currentTimeMillis();
        // Unlike restartAuth, uses the given number and the SMS method.
        return doStartAuth(phoneNumber, reRequest, Auth.AuthCodeMethod.SMS);
    }

    private Single<AuthActionResult> doStartAuth(long phoneNumber, boolean reRequest, Auth.AuthCodeMethod method) {
        // A null default zone is sent as a null id rather than failing.
        final TimeZone tz = TimeZone.getDefault();
        return authApi.startAuth(applicationId,
                ByteString.copyFrom(deviceHash),
                DeviceUtil.getDeviceName(),
                phoneNumber,
                tz == null ? null : tz.getID(),
                reRequest, method)
                .map(startedAuth -> {
                    String transactionHash = startedAuth.getTransactionHash();

                    // The transaction hash links this start to the later validateCode call; the
                    // number is saved only after the server accepts the request, which restartAuth
                    // depends on.
                    authPrefsAccess.setAuthTransactionHash(transactionHash);
                    authPrefsAccess.setAuthPhoneNumber(phoneNumber);

                    return AuthActionResult.OK;
                })
                .onErrorResumeNext(this::handleRequestAuthErrors);
    }

    /**
     * Shared error mapper for starting auth and validating a code. ALREADY_AUTHORIZED reuses the
     * server's current session and maps its name check to REGISTERED (name set) or NEW;
     * USER_REQUESTED_DELETION becomes a normal result; every other ApiException type and any other
     * throwable fail the Single unchanged.
     */
    private SingleSource<AuthActionResult> handleRequestAuthErrors(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiex = (ApiException) throwable;

            switch (apiex.getErrorType()) {
                case ALREADY_AUTHORIZED: {
                    // If this reauth itself fails, that error reaches the caller rather than being
                    // mapped again.
                    return tryToReauthWithCurrentSession()
                            .map((reauthSuccessful) -> reauthSuccessful ?
                                    AuthActionResult.ALREADY_AUTHORIZED_REGISTERED :
                                    AuthActionResult.ALREADY_AUTHORIZED_NEW);
                }

                case USER_REQUESTED_DELETION: {
                    return Single.just(AuthActionResult.DELETION_REQUESTED);
                }
            }
        }

        return Single.error(throwable);
    }

    @Override
    public Single<ReauthActionResult> reauthWithCurrentSession() {
        // Without a local auth key no request is made; with one, any failure in the session query
        // or user lookup is reported as UNSUCCESSFUL instead of an error.
        if (authKeyProvider.hasAuthKey()) {
            return tryToReauthWithCurrentSession()
                    .map((reauthSuccessful) -> reauthSuccessful ?
                            ReauthActionResult.SUCCESSFUL_REGISTERED :
                            ReauthActionResult.SUCCESSFUL_NEW)
                    .onErrorReturnItem(ReauthActionResult.UNSUCCESSFUL);
        } else {
            return Single.just(ReauthActionResult.UNSUCCESSFUL);
        }
    }

    /**
     * Emits true when the stored user already has a non-empty full name, false otherwise, and
     * persists the session just as a fresh authorization does.
     */
    public Single<Boolean> tryToReauthWithCurrentSession() {
        Timber.d("Trying to reauth with current session");
        return authApi.queryCurrentSession()
                .flatMap((session) -> {
                    Timber.d("Reauth: current session received");
                    return finishAuth(session.getSession(), session.getUser());
                });
    }

    @Override
    public Single<AuthActionResult> validateCode(String smsCode, boolean isNewCode) {
        // Deferred so the transaction hash is read when subscribed, after the start call saved it.
        // The name flag from finishAuth is dropped and success is reported as OK; errors from
        // authorize and from finishAuth both pass through handleRequestAuthErrors.
        return Single.defer(() ->
                authApi.authorize(smsCode, authPrefsAccess.getAuthTransactionHash(), isNewCode))
                .flatMap((auth) -> finishAuth(auth.getSession(), auth.getUser())
                .map(success -> AuthActionResult.OK))
                .onErrorResumeNext(this::handleRequestAuthErrors);
    }

    /**
     * Session and user peer are written and true is emitted before the user lookup runs, so status
     * observers see authorization even if that lookup later fails.
     */
    private Single<Boolean> finishAuth(Auth.AuthSession authSession, Peers.UserPeer userPeer) {
        Timber.d("Finishing auth...");

        authPrefsAccess.setAuthSession(authSession);
        authPrefsAccess.setCurrentUserProtoPeer(userPeer);
        analyticsManager.setUserId(String.valueOf(userPeer.getUserId()));
        registrationStatusSubject.onNext(true);
        return requestCurrentUserOnAuth(userPeer);
    }
    
    private Single<Boolean> requestCurrentUserOnAuth(Peers.UserPeer userPeer) {
        // Inserts the peer, then queries the stored user by the peer the insert returned; the
        // result and the profile-configured pref are true only for a non-empty full name, so an
        // empty or null name gives false.
        return userRepository.insertFromPeer(ProtoPeerConverter.fromProtoUserPeer(userPeer))
                .flatMap(userPeerModel -> userRepository.queryUser(userPeerModel.getPeer()))
                .map(user -> {
                    // Marked only once the user query has succeeded.
                    authPrefsAccess.setOwnUserRequested(true);
                    return !TextUtils.isEmpty(user.getFullName());
                })
                .doOnSuccess(authorizedUserAlreadyHasName ->
                        Timber.d("Authorized user already has name? %b", authorizedUserAlreadyHasName))
                .doOnSuccess(authPrefsAccess::setProfileConfigured);
    }

    @Override
    public Completable logout() {
        // false is emitted at call time, even when no session exists and the result is an error,
        // and even if the returned Completable is never subscribed.
        Optional<Auth.AuthSession> session = authPrefsAccess.getAuthSession();

        registrationStatusSubject.onNext(false);

        if (session.isPresent()) {
            Auth.AuthSession s = session.get();

            // The auth key is cleared only when the server logout completes; on error it stays.
            return authApi.writeLogout(s.getId())
                    .doOnComplete(authKeyProvider::clear);

        } else {
            return Completable.error(new IllegalStateException("Not authorized"));
        }
    }

    @Override
    public long getAuthPhoneNumber() {
        return authPrefsAccess.getAuthPhoneNumber();
    }

    /**
     * Nothing to reset: returns an already completed Completable.
     */
    @Override
    public Completable reset() {
        return Completable.complete();
    }

    @Override
    public void registerPushAsync() {
        // Sends the token only while the stored flag is unset and a session exists; otherwise
        // returns without doing anything.
        boolean pushTokenSent = authPrefsAccess.isPushTokenSent();
        boolean authSessionPresent = authPrefsAccess.getAuthSession().isPresent();
        Timber.d("Register token: sent=%b, authSessionPresent=%b", pushTokenSent, authSessionPresent);
        if (!pushTokenSent) {
            if (authSessionPresent) {

                Timber.d("Sending token to server...");

                disposables.add(
                        Maybe.defer(pushTokenProvider::getToken)
                                .flatMap((token) ->
                                        notificationApi.registerPush(FIREBASE_PROJECT_ID, token)
                                                .toSingleDefault(token)
                                                .toMaybe())
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.computation())
                                .subscribe((token) -> {
                                    // Reached only after registerPush completes, because
                                    // toSingleDefault turns that completion into the token value.
                                    authPrefsAccess.setPushTokenSent(true);

                                    Timber.d("Token was sent to server successfully; pushTokenSent=%s",
                                            authPrefsAccess.isPushTokenSent());
                                }, Timber::e, () -> Timber.i("No token is present"))
                );
            }
        }
    }

    @Override
    public Single<Auth.ResponseStartDeleteProfile> startDeleteProfile(Auth.AuthCodeMethod method) {
        // Timestamp recorded at call time, as in startChangePhone, before the request result is
        // known.
        lastDeleteProfileRequestTime = System.currentTimeMillis();
        return authApi.startDeleteProfile(method);
    }

    @Override
    public long getLastDeleteProfileRequestTime() {
        return lastDeleteProfileRequestTime;
    }

}
