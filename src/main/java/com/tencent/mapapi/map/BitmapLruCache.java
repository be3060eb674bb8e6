/*
 * Typed wrapper over LruMap that stores CacheEntry values by string key. Every call goes through
 * LruMap's lock, and the least recently used entries are dropped once maxSize is exceeded.
 */
package com.tencent.mapapi.map;

final class BitmapLruCache {

    private LruMap lruMap;

    public final CacheEntry get(String key) {
        return (CacheEntry) lruMap.get(key);
    }

    public final void clear() {
        lruMap.clear();
    }

    public final void put(String key, CacheEntry entry) {
        lruMap.put(key, entry);
    }

    public final CacheEntry remove(String key) {
        return (CacheEntry) lruMap.remove(key);
    }

    public BitmapLruCache(int maxSize) {
        lruMap = new LruMap(maxSize);
    }
}
