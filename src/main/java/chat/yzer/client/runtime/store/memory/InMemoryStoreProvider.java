/*
 * Keeps one in-memory store per name, creating it on first request and returning that same
 * instance on later requests. Queue stores and map stores live in separate registries, so one name
 * can hold one of each kind. The secure variants resolve to the plain stores, and the auth key
 * store is simply the map store named AUTH_KEY_STORE.
 */
package chat.yzer.client.runtime.store.memory;

import chat.yzer.client.runtime.store.MStore;
import chat.yzer.client.runtime.store.QStore;
import chat.yzer.client.runtime.store.StoreProvider;

import com.annimon.stream.function.BiFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryStoreProvider implements StoreProvider {

    private final Map<String, QStore<?>> qStoreMap = new ConcurrentHashMap<>();
    private final Map<String, MStore<?,?>> mStoreMap = new ConcurrentHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> QStore<T> qstore(String name) {
        // The lambda returns the existing store or a fresh one, so this path never removes an
        // entry. The cast is unchecked, so asking for the same name with different type arguments
        // still returns the first store.
        return (QStore<T>) compute((Map)qStoreMap, name, (BiFunction)(k, store)->{
            if( store == null ) return new InMemoryQStore<T>();
            return store;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <K, V> MStore<K, V> mstore(String name) {
        return (MStore<K, V>) compute((Map)mStoreMap, name, (BiFunction)(k, store)->{
            if( store == null ) return new InMemoryMStore<K,V>();
            return store;
        });
    }

    @Override
    public <T> QStore<T> secureQStore(String name) {
        return qstore(name);
    }

    @Override
    public <K, V> MStore<K, V> secureMStore(String name) {
        return mstore(name);
    }

    @Override
    public MStore<String, byte[]> authKeyStore() {
        return secureMStore(AUTH_KEY_STORE);
    }


    /**
     * Synchronized on the provider, so the read-then-create sequence is atomic for both maps. A
     * null result removes the entry and a non-null result stores it; here the lambdas never return
     * null.
     */
    private synchronized <V> V compute(Map<String, V> map, String key, BiFunction<String, V, V> function) {
        V v = map.get(key);
        V nv = function.apply(key, v);
        if( v != null ) {
            if( nv != null ) {
                map.put(key,nv);
            } else {
                map.remove(key);
            }
        } else if( nv != null ){
            map.put(key, nv);
        }
        return nv;
    }
}
