/*
 * Groups distinct values under keys in concurrent hash sets, creates a key's set on its first add,
 * and drops the key once a removal leaves its set empty. add retries until its value lands in the
 * set that is still mapped. removeSame matches by identity, while remove matches by equals.
 */
package im.yzer.chat.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentMultiSetMap<Key, Value> {

    private final ConcurrentMap<Key, Set<Value>> values = new ConcurrentHashMap<>();
    /**
     * Serves only as a comparison target: set equality makes any empty set equal to it, so
     * remove(key, emptySet) drops a key exactly when its set is empty.
     */
    private final Set<Value> emptySet = newSet();

    private Set<Value> newSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<Value, Boolean>());
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public void add(Key key, Value value) {

        while (true) {
        Set<Value> set = values.get(key);
        if (set == null) {
            set = newSet();
            final Set<Value> prev = values.putIfAbsent(key, set);
            if (prev != null) {
                set = prev;
            }
        }
        // Removing first swaps an equal element for this instance, since add alone would keep the
        // old one, so removeSame, which compares by identity, finds the newest instance.
        set.remove(value);
        set.add(value);
        // A set emptied and dropped by a concurrent remove is detached; retry on the current one.
        if (values.get(key) == set) return;
        }
    }

    public Set<Value> remove(Key key) {

        return values.remove(key);
    }

    public boolean remove(Key key, Value value) {

        final Set<Value> set = values.get(key);
        if (set == null) return false;
        try {
            return set.remove(value);
        } finally {
            values.remove(key, emptySet);
        }
    }

    public boolean removeSame(Key key, Value value) {

        final Set<Value> set = values.get(key);
        if (set == null) return false;
        try {
            for (Iterator<Value> iterator = set.iterator(); iterator.hasNext(); ) {
                Value v = iterator.next();
                if (v == value) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        } finally {
            values.remove(key, emptySet);
        }
    }

    public Set<Value> values(Key key) {

        final Set<Value> set = values.get(key);
        if (set == null) return Collections.emptySet();
        return Collections.unmodifiableSet(set);
    }

    public void removeAll() {

        values.clear();
    }
}
