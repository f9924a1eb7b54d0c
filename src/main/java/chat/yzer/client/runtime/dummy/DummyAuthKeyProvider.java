/*
 * Keeps the current auth key in the store supplied by StoreProvider under one fixed entry name, so
 * set, get, hasAuthKey and clear all act on that single entry and a new key replaces the old one.
 * The debug DH prime is held only in a field and is not stored.
 */
package chat.yzer.client.runtime.dummy;

import chat.yzer.client.handler.codec.crypto.CryptoUtils;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;
import chat.yzer.client.runtime.store.MStore;
import chat.yzer.client.runtime.store.StoreProvider;

import java.math.BigInteger;
import java.util.Arrays;

public class DummyAuthKeyProvider implements AuthKeyProvider {
    private static final String CURRENT_AUTH_KEY = "CURRENT_AUTH_KEY";

    private BigInteger dhPrime;
    private final MStore<String, byte[]> authKeyStore;

    public DummyAuthKeyProvider(StoreProvider storeProvider) {
        authKeyStore = storeProvider.authKeyStore();
    }

    @Override
    public boolean hasAuthKey() {
        return authKeyStore.exists(CURRENT_AUTH_KEY);
    }

    @Override
    public byte[] get() {
        return this.authKeyStore.get(CURRENT_AUTH_KEY);
    }

    @Override
    public long authId() {
        if (hasAuthKey()) {
            // A SHA-1 digest is 20 bytes, so skipping 12 leaves the last 8 bytes, read as the long
            // ID; with no key stored the ID is 0.
            return CryptoUtils.sha1(get()).skipBytes(12).readLong();
        } else return 0;
    }

    @Override
    public void set(byte[] authKey) {
        // Stores a copy, so later changes to the caller's array do not reach the stored key; a
        // null argument fails on authKey.length.
        this.authKeyStore.put(CURRENT_AUTH_KEY, Arrays.copyOf(authKey, authKey.length));
    }

    @Override
    public void clear() {
        this.authKeyStore.remove(CURRENT_AUTH_KEY);
    }

    @Override
    public void setDebugDhPrime(BigInteger dhPrime) {
        this.dhPrime = dhPrime;
    }

    @Override
    public BigInteger getDebugDhPrime() {
        return dhPrime;
    }
}
