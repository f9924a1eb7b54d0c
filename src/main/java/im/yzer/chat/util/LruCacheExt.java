/*
 * Wraps `android.util.LruCache`, passing each call straight through to one inner cache. The inner
 * cache is protected so subclasses can reach it directly.
 */
package im.yzer.chat.util;

import android.util.LruCache;

import java.util.Map;

public class LruCacheExt<K, V> {
    protected final LruCache<K, V> lruCache;

    /**
     * No `sizeOf` is overridden, so sizes count entries and `maxSize` is an entry limit.
     */
    public LruCacheExt(int maxSize) {
        this.lruCache = new LruCache<K, V>(maxSize);
    }

    public void resize(int maxSize) {
        lruCache.resize(maxSize);
    }

    /**
     * Returns null on a miss, because the inner cache has no `create` override.
     */
    public V get(K key) {
        return lruCache.get(key);
    }

    /**
     * Returns the value previously stored under the key, or null; may evict least recently used
     * entries to stay within `maxSize`.
     */
    public V put(K key, V value) {
        return lruCache.put(key, value);
    }

    /**
     * Evicts least recently used entries until the size is at most `maxSize`; passing -1 empties
     * the cache.
     */
    public void trimToSize(int maxSize) {
        lruCache.trimToSize(maxSize);
    }

    public V remove(K key) {
        return lruCache.remove(key);
    }

    public void evictAll() {
        lruCache.evictAll();
    }

    public int size() {
        return lruCache.size();
    }

    public int maxSize() {
        return lruCache.maxSize();
    }

    public int hitCount() {
        return lruCache.hitCount();
    }

    public int missCount() {
        return lruCache.missCount();
    }

    public int createCount() {
        return lruCache.createCount();
    }

    public int putCount() {
        return lruCache.putCount();
    }

    public int evictionCount() {
        return lruCache.evictionCount();
    }

    /**
     * Returns a copy ordered from least to most recently used.
     */
    public Map<K, V> snapshot() {
        return lruCache.snapshot();
    }
}
