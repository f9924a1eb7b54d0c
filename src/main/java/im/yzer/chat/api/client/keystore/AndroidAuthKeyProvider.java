/*
 * Keeps the auth key encrypted in preferences and serves it decrypted, caching both the plain key
 * and its derived auth id in memory. get decrypts on first use, authId hashes the key that get
 * returns, and set or clear drop both caches so the next read goes back to preferences. Crypto
 * failures in get and set are rethrown unchecked.
 */
package im.yzer.chat.api.client.keystore;

import chat.yzer.client.handler.codec.crypto.CryptoUtils;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;

import im.yzer.chat.data.local.Prefs;

import java.math.BigInteger;

import timber.log.Timber;

public class AndroidAuthKeyProvider implements AuthKeyProvider {

    private final Crypto crypto;
    private final Prefs prefs;
    /**
     * The same entity name is passed to both encrypt and decrypt, so a key written by set can be
     * read back by get.
     */
    public static final String AUTH_KEY_ENTITY = "authKey";
    private byte[] cachedAuthKey;
    private Long cachedAuthId;

    public AndroidAuthKeyProvider(Crypto crypto, Prefs prefs) {
        this.crypto = crypto;
        this.prefs = prefs;
    }

    @Override
    public boolean hasAuthKey() {
        return prefs.getAuthPrefsAccess().containsCurrentAuthKeyEncrypted();
    }

    @Override
    public byte[] get() {
        // Decrypts only while the cache is empty, so after set or clear the next call reads
        // preferences again.
        if (cachedAuthKey == null) {
            Timber.d("No cached auth key, try to load from prefs");
            byte[] encrypted = prefs.getAuthPrefsAccess().getCurrentAuthKeyEncrypted();
            try {
                cachedAuthKey = crypto.decrypt(encrypted, Entity.create(AUTH_KEY_ENTITY));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return cachedAuthKey;
    }

    @Override
    public long authId() {
        if (cachedAuthId == null) {
            // With no stored key this returns 0 without caching it, so a key set later still
            // yields its real id.
            if (!hasAuthKey()) {
                return 0;
            } else {
                // auth id is the last 8 bytes of the key's SHA-1
                cachedAuthId = CryptoUtils.sha1(get())
                        .skipBytes(12)
                        .readLong();
            }
        }

        return cachedAuthId;
    }

    @Override
    public void set(byte[] authKey) {
        Timber.d("Setting new auth key");
        // Caches are cleared before encrypting, so if encryption throws, the next get decrypts
        // whatever key was stored before.
        cachedAuthKey = null;
        cachedAuthId = null;

        try {
            byte[] encrypted = crypto.encrypt(authKey, Entity.create(AUTH_KEY_ENTITY));
            prefs.getAuthPrefsAccess().setCurrentAuthKeyEncrypted(encrypted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clear() {
        Timber.d("Clearing auth key");

        cachedAuthKey = null;
        cachedAuthId = null;
        prefs.getAuthPrefsAccess().removeCurrentAuthKeyEncrypted();
    }

    @Override
    public void setDebugDhPrime(BigInteger prime) {
        prefs.getAuthPrefsAccess().setDebugDhPrime(prime);
    }

    @Override
    public BigInteger getDebugDhPrime() {
        return prefs.getAuthPrefsAccess().getDebugDhPrime();
    }
}
