/*
 * Declares the authentication and account operations as RxJava types. Calls that yield a server
 * reply return a Single, and the rest return a Completable. Sign-in, profile deletion and phone
 * change each have a start call and a later call that takes a transaction hash and a code.
 */
package im.yzer.chat.api.auth;

import com.google.protobuf.ByteString;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.data.model.session.AuthSession;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface AuthApi {

    Single<Auth.ResponseStartAuth> startAuth(int appId, ByteString deviceHash, String deviceTitle,
                                             long phoneNumber, String timeZone, boolean allowDeletionRequestedUser, Auth.AuthCodeMethod authMethod);

    Single<Auth.ResponseAuthorize> authorize(String code, String transactionHash, boolean undelete);

    Completable writeLogout(long sessionId);

    Single<List<AuthSession>> querySessions();

    Single<Auth.ResponseCurrentAuthSession> queryCurrentSession();

    Completable terminateSessions(List<AuthSession> sessions);

    Single<Auth.ResponseStartDeleteProfile> startDeleteProfile(Auth.AuthCodeMethod authCodeMethod);

    Completable deleteProfile(String transactionHash, String code);

    /**
     * Emits only a transaction hash rather than the full response, unlike startAuth and
     * startDeleteProfile.
     */
    Single<String> startChangePhone(long phoneNumber, Auth.AuthCodeMethod authCodeMethod);

    Completable changePhone(String transactionHash, String code);
}
