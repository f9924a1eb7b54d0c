/*
 * Holds listeners in insertion order, duplicates included, and hands each one to a callback;
 * remove drops only the first equal entry.
 */
package im.yzer.chat.util;

import com.annimon.stream.function.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AbstractListenerSupport<T> {
    private final List<T> listeners = new ArrayList<T>();

    public void add(T listener) {
        this.listeners.add(listener);
    }

    public void remove(T listener) {
        this.listeners.remove(listener);
    }

    public void clear() {
        this.listeners.clear();
    }

    /**
     * Changing the list from inside the callback can make the iterator throw
     * ConcurrentModificationException.
     */
    public void forEach(Consumer<T> consumer) {
        for (final T listener : listeners) {
            consumer.accept(listener);
        }
    }
}
