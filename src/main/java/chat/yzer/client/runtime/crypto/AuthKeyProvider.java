package chat.yzer.client.runtime.crypto;

import com.annimon.stream.function.Supplier;

import java.math.BigInteger;

/**
 * Provider for client auth key
 *
 */
public interface AuthKeyProvider extends Supplier<byte[]> {
    /**
     * Returns previously set auth key
     *
     * @return encryption key used for message encryption
     */
    byte[] get();

    /**
     * Sets the auth key. NOTE: supplied array
     * should be copied to prevent runtime side effects
     *
     * @param authKey encryption key used for message encryption
     */
    void set(byte[] authKey);

    boolean hasAuthKey();

    /**
     * Removes the current key. hasAuthKey is expected to return false afterwards.
     */
    void clear();

    /**
     * The prime is kept separately from the auth key itself.
     */
    void setDebugDhPrime(BigInteger prime);

    BigInteger getDebugDhPrime();

    /**
     * authId is the low 64 bits of sha1 of authKey
     *
     * @return auth id.
     */
    long authId();
}
