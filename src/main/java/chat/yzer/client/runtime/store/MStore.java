/*
 * Key-value store contract with lookup, existence check, insert, removal, emptiness check and
 * clearing.
 */
package chat.yzer.client.runtime.store;

public interface MStore<K,V> {

    boolean exists(K key);

    V get(K key);

    V put(K key, V value);

    V remove(K key);

    boolean isEmpty();

    void clear();

}
