/*
 * Hands out named queue and map stores, each with a secure variant, plus a byte-array map reserved
 * for authentication keys.
 */
package chat.yzer.client.runtime.store;

public interface StoreProvider {

    String AUTH_KEY_STORE = "auth_key_store";

    <T> QStore<T> qstore(String name);

    <K,V> MStore<K,V> mstore(String name);

    <T> QStore<T> secureQStore(String name);

    <K,V> MStore<K,V> secureMStore(String name);

    MStore<String, byte[]> authKeyStore();

}
