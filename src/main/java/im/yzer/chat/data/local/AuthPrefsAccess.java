/*
 * Typed facade over Prefs that stores authentication and connection state under fixed string keys.
 * It holds the encrypted auth key, the pending auth transaction and phone number, the session and
 * current-user protobufs, the device hash, onboarding flags, a debug DH prime and the server
 * endpoint. Endpoint reads fall back to production constants when unset. A temporary fallback host
 * with an expiry time can override the configured host. LinkGenerator asks it whether staging is
 * active.
 */
package im.yzer.chat.data.local;

import android.text.TextUtils;

import com.annimon.stream.Optional;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.peer.UserPeer;

import java.math.BigInteger;

public class AuthPrefsAccess {
    /**
     * Both environment ports are 443. The URL bases end in a slash so that paths and shortnames
     * can be appended directly.
     */
    public static final String STAGING_HOST = "ep.stg.messenger.example";
    public static final String PRODUCTION_HOST = "bc.ep.messenger.example";
    public static final int STAGING_PORT = 443;
    public static final int PRODUCTION_PORT = 443;
    public static final String STAGING_URL_BASE = "https://stage.messenger.example/";
    public static final String PRODUCTION_URL_BASE = "https://messenger.example/";
    public static final String PRODUCTION_RULES_URL_BASE = "https://rules.messenger.example/";
    /**
     * These string values are the persisted storage keys, so changing one leaves earlier stored
     * values unreachable; some values differ from their constant names, such as KEY_HOST.
     */
    private static final String AUTH_TRANSACTION_HASH = "AUTH_TRANSACTION_HASH";
    private static final String AUTH_PHONE_NUMBER = "AUTH_PHONE_NUMBER";
    private static final String AUTH_SESSION = "AUTH_SESSION";
    private static final String CURRENT_AUTH_KEY_ENCRYPTED = "CURRENT_AUTH_KEY_ENCRYPTED";
    private static final String CURRENT_USER = "CURRENT_USER";
    private static final String DEVICE_HASH = "DEVICE_HASH";
    private static final String KEY_PROFILE_CONFIGURED = "KEY_PROFILE_CONFIGURED";
    private static final String KEY_PUSH_TOKEN_SENT = "KEY_PUSH_TOKEN_SENT";
    private static final String KEY_OWN_USER_REQUESTED = "KEY_OWN_USER_REQUESTED";
    private static final String KEY_DH_PRIME = "KEY_DH_PRIME";
    private static final String KEY_HOST = "KEY_ENDPOINT_HOST";
    private static final String KEY_PORT = "KEY_ENDPOINT_PORT";
    private static final String KEY_FALLBACK_HOST = "KEY_ENDPOINT_FALLBACK_HOST";
    private static final String KEY_FALLBACK_EXPIRES_AT = "KEY_ENDPOINT_FALLBACK_HOST_EXPIRES_AT";
    private static final String KEY_RULES_URL_BASE = "KEY_RULES_URL_BASE";
    private final Prefs prefs;

    public AuthPrefsAccess(Prefs prefs) {
        this.prefs = prefs;
    }

    /**
     * The bytes are stored exactly as given; no encryption happens in this class.
     */
    public void setCurrentAuthKeyEncrypted(byte[] authKeyEncrypted) {
        prefs.putBytes(CURRENT_AUTH_KEY_ENCRYPTED, authKeyEncrypted);
    }

    public byte[] getCurrentAuthKeyEncrypted() {
        return prefs.getBytes(CURRENT_AUTH_KEY_ENCRYPTED);
    }

    public boolean containsCurrentAuthKeyEncrypted() {
        return prefs.contains(CURRENT_AUTH_KEY_ENCRYPTED);
    }

    public void removeCurrentAuthKeyEncrypted() {
        prefs.remove(CURRENT_AUTH_KEY_ENCRYPTED);
    }

    public String getAuthTransactionHash() {
        return prefs.getString(AUTH_TRANSACTION_HASH);
    }

    public long getAuthPhoneNumber() {
        return prefs.getLong(AUTH_PHONE_NUMBER);
    }

    public void setAuthTransactionHash(String transactionHash) {
        prefs.putString(AUTH_TRANSACTION_HASH, transactionHash);
    }

    /**
     * The stored bytes are parsed back with the message type's parseFrom, so the value must have
     * been written by setAuthSession.
     */
    public Optional<Auth.AuthSession> getAuthSession() {
        return prefs.getMessage(AUTH_SESSION, Auth.AuthSession::parseFrom);
    }

    public void setAuthSession(Auth.AuthSession authSession) {
        prefs.putMessage(AUTH_SESSION, authSession);
    }

    public void setAuthPhoneNumber(long phoneNumber) {
        prefs.putLong(AUTH_PHONE_NUMBER, phoneNumber);
    }

    public Optional<Peers.UserPeer> getCurrentUserProtoPeer() {
        return prefs.getMessage(CURRENT_USER, Peers.UserPeer::parseFrom);
    }

    /**
     * Converts the stored proto into a UserPeer; an empty Optional stays empty.
     */
    public Optional<UserPeer> getCurrentUserPeer() {
        return getCurrentUserProtoPeer().map(ProtoPeerConverter::fromProtoUserPeer);
    }

    public void setCurrentUserProtoPeer(Peers.UserPeer self) {
        prefs.putMessage(CURRENT_USER, self);
    }

    public byte[] getDeviceHash() {
        return prefs.getBytes(DEVICE_HASH);
    }

    public void setDeviceHash(byte[] deviceHash) {
        prefs.putBytes(DEVICE_HASH, deviceHash);
    }

    /**
     * Each onboarding flag reads as false until it is first set.
     */
    public Boolean isProfileConfigured() {
        return prefs.getBoolean(KEY_PROFILE_CONFIGURED, false);
    }

    public void setProfileConfigured(Boolean profileConfigured) {
        prefs.putBoolean(KEY_PROFILE_CONFIGURED, profileConfigured);
    }

    public Boolean isOwnUserRequested() {
        return prefs.getBoolean(KEY_OWN_USER_REQUESTED, false);
    }

    public void setOwnUserRequested(Boolean ownUserRequested) {
        prefs.putBoolean(KEY_OWN_USER_REQUESTED, ownUserRequested);
    }

    public Boolean isPushTokenSent() {
        return prefs.getBoolean(KEY_PUSH_TOKEN_SENT, false);
    }

    public void setPushTokenSent(Boolean pushTokenSent) {
        prefs.putBoolean(KEY_PUSH_TOKEN_SENT, pushTokenSent);
    }

    public void setDebugDhPrime(BigInteger prime) {
        prefs.putBigInteger(KEY_DH_PRIME, prime);
    }

    public BigInteger getDebugDhPrime() {
        return prefs.getBigInteger(KEY_DH_PRIME);
    }

    /**
     * ttl is added to the current time in milliseconds to give an absolute expiry; for example, a
     * ttl of 60000 set at time T expires at T + 60000.
     */
    public void setTemporaryEndpointFallbackHost(String host, long ttl) {
        prefs.putString(KEY_FALLBACK_HOST, host);
        prefs.putLong(KEY_FALLBACK_EXPIRES_AT, ttl + System.currentTimeMillis());
    }

    /**
     * A missing or empty stored host falls back to PRODUCTION_HOST.
     */
    public String getEndpointHost() {
        String host = prefs.getString(KEY_HOST);
        if (TextUtils.isEmpty(host)) return PRODUCTION_HOST;
        return host;
    }

    /**
     * The fallback host wins only while its expiry is still in the future and the host is
     * non-empty. For example, after T + 60000 it is ignored and the configured or production host
     * is used again, with no need to clear it.
     */
    public String getEffectiveHost() {
        long fallbackExpiresAt = prefs.getLong(KEY_FALLBACK_EXPIRES_AT);
        String fallbackHost = prefs.getString(KEY_FALLBACK_HOST);
        if (fallbackExpiresAt > System.currentTimeMillis() && !TextUtils.isEmpty(fallbackHost)) {
            return fallbackHost;
        } else {
            return getEndpointHost();
        }
    }

    public void setEndpointHost(String endpointHost) {
        prefs.putString(KEY_HOST, endpointHost);
    }

    /**
     * Compares the configured host, not the effective one, so an active fallback host does not
     * change the staging decision.
     */
    public boolean isStaging() {
        return STAGING_HOST.equals(getEndpointHost());
    }

    /**
     * A stored port of 0 is treated as unset and gives PRODUCTION_PORT.
     */
    public int getEndpointPort() {
        int port = prefs.getInt(KEY_PORT);
        if (port == 0) return PRODUCTION_PORT;
        return port;
    }

    public void setEndpointPort(int endpointPort) {
        prefs.putInt(KEY_PORT, endpointPort);
    }

    /**
     * Where the call payment rules are fetched from, ending in a slash; unset means production.
     */
    public String getRulesUrlBase() {
        // The production rules base is passed as the default value for a missing key.
        return prefs.getString(KEY_RULES_URL_BASE, PRODUCTION_RULES_URL_BASE);
    }

    public void setRulesUrlBase(String rulesUrlBase) {
        prefs.putString(KEY_RULES_URL_BASE, rulesUrlBase);
    }

    /**
     * Calls get on the Optional, so setCurrentUserProtoPeer must have been called first; with no
     * stored user, get throws instead of returning an id.
     */
    public long myId() {
        return getCurrentUserPeer().get().getId();
    }

}
