/*
 * Groups values under keys in concurrent queues so threads can add and remove without locks. A
 * key's queue appears on its first add and is dropped when a value removal empties it, which is
 * why add repeats until its value sits in the queue that is still mapped.
 */
package im.yzer.chat.util;

import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentMultiMap<Key, Value> {

    private final ConcurrentMap<Key, ConcurrentLinkedQueue<Value>> values = new ConcurrentHashMap<>();

    public void add(Key key, Value value) {

        while (true) {
        ConcurrentLinkedQueue<Value> queue = values.get(key);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            // putIfAbsent settles a race between two first adds, and the loser adopts the winner's
            // queue.
            final ConcurrentLinkedQueue<Value> prev = values.putIfAbsent(key, queue);
            if (prev != null) {
                queue = prev;
            }
        }
        queue.add(value);
        // A queue emptied and dropped by a concurrent remove is detached; retry on the current one.
        if (values.get(key) == queue) return;
        }
    }

    public Queue<Value> remove(Key key) {

        return values.remove(key);
    }

    public boolean remove(Key key, Value value) {

        final ConcurrentLinkedQueue<Value> queue = values.get(key);
        if (queue == null) return false;
        try {
            return queue.remove(value);
        } finally {
            // The conditional removal leaves alone a queue that another thread has already
            // replaced.
            if (queue.isEmpty()) values.remove(key, queue);
        }
    }

    public Iterable<Value> values(Key key) {

        final ConcurrentLinkedQueue<Value> queue = values.get(key);
        if (queue == null) return Collections.emptyList();
        // Returns a live read-only view.
        return Collections.unmodifiableCollection(queue);
    }

    public void removeAll() {

        values.clear();
    }
}
