/*
 * Implements the authentication calls by building one protobuf message per method and handing it,
 * with an action type, to a shared protocol client. Calls that expect a reply pass the response
 * class to send and get a Single of that type. Commands without a reply go through post or write
 * and return a Completable. Only querySessions and startChangePhone reshape the reply:
 * querySessions converts it into model sessions and startChangePhone reduces it to a bare
 * transaction hash.
 */
package im.yzer.chat.api.auth;

import com.annimon.stream.Stream;
import com.google.protobuf.ByteString;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.data.convert.ProtoAuthSessionConverter;
import im.yzer.chat.data.model.session.AuthSession;
import im.yzer.chat.util.LangUtil;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class AuthApiImpl implements AuthApi {


    /**
     * The only field and the transport for every call, so the class holds no per-session state of
     * its own.
     */
    private final ProtocolClientInternalFacade protocolClient;

    public AuthApiImpl(ProtocolClientInternalFacade protocolClientInternalFacade) {
        this.protocolClient = protocolClientInternalFacade;
    }

    @Override
    public Single<Auth.ResponseStartAuth> startAuth(int appId, ByteString deviceHash, String deviceTitle, long phoneNumber, String timeZone, boolean allowDeletionRequestedUser, Auth.AuthCodeMethod authCodeMethod) {
        // Every field is set from the arguments, so deviceHash, deviceTitle, timeZone and
        // authCodeMethod must be non-null, because protobuf builder setters throw
        // NullPointerException on null.
        final Auth.RequestStartAuth request = Auth.RequestStartAuth.newBuilder()
                .setAppId(appId)
                .setDeviceTitle(deviceTitle)
                .setPhoneNumber(phoneNumber)
                .setDeviceHash(deviceHash)
                .setTimeZone(timeZone)
                .addPreferredLanguages(LangUtil.getDefaultTranslateLang().name())
                .setAllowDeletionRequestedUser(allowDeletionRequestedUser)
                .setAuthCodeMethod(authCodeMethod)
                .build();
        return protocolClient.send(ActionType.RequestStartAuth, Auth.ResponseStartAuth.class, request);
    }

    @Override
    public Single<Auth.ResponseAuthorize> authorize(String code, String transactionHash, boolean undelete) {
        final Auth.RequestAuthorize request = Auth.RequestAuthorize.newBuilder()
                .setCode(code)
                .setTransactionHash(transactionHash)
                .setUndelete(undelete)
                .build();
        return protocolClient.send(ActionType.RequestAuthorize, Auth.ResponseAuthorize.class, request);
    }

    @Override
    public Completable writeLogout(long sessionId) {
        // Reuses the terminate-sessions command with a single id, the given session, but sends it
        // through write, where terminateSessions uses post.
        return protocolClient.write(ActionType.CommandTerminateSessions,
                Auth.CommandTerminateSessions.newBuilder().addSessions(sessionId).build());
    }

    @Override
    public Single<List<AuthSession>> querySessions() {
        return protocolClient.send(ActionType.QueryAuthSessions, Auth.ResultAuthSessions.class,
                Auth.QueryAuthSessions.newBuilder().build())
                .map(queryAuthSessions -> ProtoAuthSessionConverter.fromProtoSessionList(queryAuthSessions.getSessionsList()));
    }

    @Override
    public Single<Auth.ResponseCurrentAuthSession> queryCurrentSession() {
        return protocolClient.send(ActionType.RequestCurrentAuthSession, Auth.ResponseCurrentAuthSession.class,
                Auth.RequestCurrentAuthSession.newBuilder().build());
    }

    @Override
    public Completable terminateSessions(List<AuthSession> sessions) {
        // Only each session's id goes into the command. An empty list still builds and posts a
        // command, with no sessions in it.
        return protocolClient.post(ActionType.CommandTerminateSessions,
                Auth.CommandTerminateSessions.newBuilder()
                        .addAllSessions(Stream.of(sessions).map(AuthSession::getId).toList())
                        .build());
    }

    @Override
    public Single<Auth.ResponseStartDeleteProfile> startDeleteProfile(Auth.AuthCodeMethod authCodeMethod) {
        return protocolClient.send(ActionType.RequestStartDeleteProfile, Auth.ResponseStartDeleteProfile.class,
                Auth.RequestStartDeleteProfile.newBuilder().setAuthCodeMethod(authCodeMethod).build());
    }

    @Override
    public Completable deleteProfile(String transactionHash, String code) {
        return protocolClient.post(ActionType.CommandDeleteProfile, Auth.CommandDeleteProfile.newBuilder()
                .setTransactionHash(transactionHash)
                .setCode(code)
                .build());
    }

    @Override
    public Single<String> startChangePhone(long phoneNumber, Auth.AuthCodeMethod authCodeMethod) {
        return protocolClient.send(ActionType.RequestStartChangePhone, Auth.ResponseStartChangePhone.class, Auth.RequestStartChangePhone.newBuilder()
                .setPhoneNumber(phoneNumber)
                .setAuthCodeMethod(authCodeMethod)
                .build()).
                map(Auth.ResponseStartChangePhone::getTransactionHash);
    }

    @Override
    public Completable changePhone(String transactionHash, String code) {
        // Like deleteProfile, this sends the hash and code as a command, and the Completable
        // carries no data back.
        return protocolClient.post(ActionType.CommandChangePhone, Auth.CommandChangePhone.newBuilder()
                .setTransactionHash(transactionHash)
                .setCode(code)
                .build());
    }
}
