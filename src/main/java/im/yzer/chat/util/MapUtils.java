/*
 * Helpers for removing batches of keys from a map and a map wrapper that publishes add and remove
 * events. `RelayedMap` forwards every read to the wrapped map. Each write changes the wrapped map
 * first and then pushes one `MapEvent` per affected key through a `PublishRelay`, so subscribers
 * see the map already updated. Only subscribers present at that moment receive an event.
 */
package im.yzer.chat.util;

import androidx.annotation.NonNull;

import com.annimon.stream.function.Function;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    public static <K , V> RelayedMap<K, V> relayedMap(Map<K, V> map) {
        return new RelayedMap<>(map);
    }

    public static <K , V> void removeAll(Map<K, V> map, Collection<K> keys) {
        for (K key : keys) {
            map.remove(key);
        }
    }

    /**
     * Each element is turned into a key by `keys` before removal, so a collection of objects can
     * drop their entries without building a key list first.
     */
    public static <O , K , V> void removeAll(Map<K, V> map, Collection<O> elems, Function<O, K> keys) {
        for (O elem : elems) {
            map.remove(keys.apply(elem));
        }
    }

    public enum MapEventType {
        ADD,
        REMOVE,
    }

    /**
     * `value` is the stored value for `ADD` and the removed value for `REMOVE`, which is null when
     * the key was absent.
     */
    public static class MapEvent<K , V> {
        public final K key;
        public final V value;
        public final MapEventType mapEventType;

        public MapEvent(K key, V value, MapEventType mapEventType) {
            this.key = key;
            this.value = value;
            this.mapEventType = mapEventType;
        }
    }

    public static class RelayedMap<K , V> implements Map<K, V> {

        private final Map<K , V> wrapped;
        private final PublishRelay<MapEvent<K, V>> relay = PublishRelay.create();

        public RelayedMap(Map<K, V> wrapped) {
            this.wrapped = wrapped;
        }

        public Relay<MapEvent<K, V>> events() {
            return relay;
        }

        @Override
        public int size() {
            return wrapped.size();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }

        @Override
        public boolean containsKey(Object key) {
            return wrapped.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            return wrapped.containsValue(value);
        }

        @Override
        public V get(Object key) {
            return wrapped.get(key);
        }

        @Override
        public V put(K key, V value) {
            // Replacing an existing key emits only an `ADD` with the new value; no `REMOVE` is
            // sent for the old one.
            final V prevValue = wrapped.put(key, value);
            relay.accept(new MapEvent<>(key, value, MapEventType.ADD));
            return prevValue;
        }

        @Override
        public V remove(Object key) {
            // An event is sent even when the key was not present, carrying a null value.
            final V removed = wrapped.remove(key);
            final MapEvent<K, V> shot = new MapEvent(key, removed, MapEventType.REMOVE);
            relay.accept(shot);
            return removed;
        }

        @Override
        public void putAll(@NonNull Map<? extends K, ? extends V> m) {
            // All entries are written before any event is sent, so a subscriber reacting to the
            // first `ADD` already sees every entry of `m`.
            wrapped.putAll(m);
            for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
                relay.accept(new MapEvent<>(entry.getKey(), entry.getValue(), MapEventType.ADD));
            }
        }

        @Override
        public void clear() {
            // The entries are copied before clearing because the live entry view would be empty
            // afterwards, leaving nothing to report. Clearing two entries, for example, emits two
            // `REMOVE` events in hash order.
            final HashSet<Entry<K, V>> removed = new HashSet<>(wrapped.entrySet());
            wrapped.clear();
            for (Entry<K, V> removedEntry : removed) {
                relay.accept(new MapEvent<>(removedEntry.getKey(), removedEntry.getValue(), MapEventType.REMOVE));
            }
        }

        @NonNull
        @Override
        public Set<K> keySet() {
            // This and the other views below are the wrapped map's own views, so changes made
            // through them emit no events.
            return wrapped.keySet();
        }

        @NonNull
        @Override
        public Collection<V> values() {
            return wrapped.values();
        }

        @NonNull
        @Override
        public Set<Entry<K, V>> entrySet() {
            return wrapped.entrySet();
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash come from the wrapped map, so a relayed map equals a plain map
            // with the same entries.
            return wrapped.equals(o);
        }

        @Override
        public int hashCode() {
            return wrapped.hashCode();
        }
    }
}
