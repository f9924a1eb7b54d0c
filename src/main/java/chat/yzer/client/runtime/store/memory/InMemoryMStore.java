/*
 * Map store that inherits all behaviour from HashMap; exists answers false on an empty map before
 * doing the key lookup.
 */
package chat.yzer.client.runtime.store.memory;

import chat.yzer.client.runtime.store.MStore;

import java.util.HashMap;

public class InMemoryMStore<K,V> extends HashMap<K,V> implements MStore<K, V> {
    @Override
    public boolean exists(K key) {
        return !this.isEmpty() && super.containsKey(key);
    }
}
