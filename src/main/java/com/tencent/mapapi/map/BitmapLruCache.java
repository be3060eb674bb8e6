package com.tencent.mapapi.map;

/**
 * A bitmap-typed wrapper over LruMap. Its capacity counts entries, not bytes.
 */
final class BitmapLruCache {

    private LruMap lruMap;

    public final CacheEntry get(String s) {
        return (CacheEntry) lruMap.get(s);
    }

    public final void clear() {
        lruMap.clear();
    }

    public final void put(String s, CacheEntry centitybitmap) {
        lruMap.put(s, centitybitmap);
    }

    public final CacheEntry remove(String s) {
        return (CacheEntry) lruMap.remove(s);
    }

    public BitmapLruCache(int i) {
        lruMap = new LruMap(i);
    }
}
