/*
 * Creates thread-safe sets and maps that share one set of map tuning values.
 */
package im.yzer.chat.util;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SetUtils {
    public static <T> Set<T> newConcurrentSet() {
        // The set is backed by a new concurrent map, so it takes the same capacity and concurrency
        // settings.
        return Collections.newSetFromMap(SetUtils.newConcurrentHashMap());
    }

    @NonNull
    public static <T , E> ConcurrentHashMap<T, E> newConcurrentHashMap() {
        // Initial capacity 16, load factor 0.9, concurrency level 2.
        return new ConcurrentHashMap<>(16, 0.9f, 2);
    }
}
