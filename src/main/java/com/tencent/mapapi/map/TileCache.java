/*
 * Memory cache of decoded tile bitmaps keyed by string, with optional expiry after a fixed age.
 * putBitmap decodes the bytes and, when expiry is on, stamps the entry with System.nanoTime.
 * getBitmap returns the entry, or removes it and returns null if it is older than expireNanos.
 * memoryCache is null when maxSize is not positive.
 */
package com.tencent.mapapi.map;

import android.graphics.BitmapFactory;

final class TileCache {

    BitmapLruCache memoryCache;
    private boolean expires;
    long expireNanos;
    protected final int maxSize;

    public TileCache(int maxSize, boolean expires, long expireMillis) {
        this.maxSize = maxSize;
        this.expires = expires;
        expireNanos = 0;
        // Milliseconds become nanoseconds to match System.nanoTime; 5000 ms gives 5,000,000,000.
        expireNanos = (long) 1000000 * expireMillis;
        if (this.maxSize > 0) {
            memoryCache = new BitmapLruCache(this.maxSize);
        } else {
            memoryCache = null;
        }
    }

    protected final CacheEntry getBitmap(String key) {
        CacheEntry cache = null;
        // An empty key returns null without touching the cache.
        if (!key.equals("")) {
            cache = memoryCache.get(key);
            if (!expires) {
                return cache;
            }
            if (cache != null) {
                // Compares an elapsed difference rather than absolute stamps, as System.nanoTime
                // values are only meaningful relative to each other.
                if ((System.nanoTime() - cache.timestamp) > expireNanos) {
                    memoryCache.remove(key);
                    return null;
                }
            }
        }
        return cache;
    }

    protected final boolean putBitmap(byte data[], String key) {
        if (data == null) {
            return false;
        }
        CacheEntry entry = new CacheEntry();
        entry.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // Bytes that BitmapFactory cannot decode are not cached, and the method returns false.
        if (entry.bitmap == null) {
            entry.timestamp = 0;
            return false;
        }
        if (expires) {
            entry.timestamp = System.nanoTime();
        }
        memoryCache.put(key, entry);
        return true;
    }
}
