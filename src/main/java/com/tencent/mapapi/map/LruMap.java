/*
 * Size-limited map safe to share between threads: every operation locks on a private empty byte
 * array. The BoundedLinkedHashMap it builds reads maxSize back from this object to evict the least
 * recently accessed entries.
 */
package com.tencent.mapapi.map;

import java.util.LinkedHashMap;

final class LruMap
{

    byte lock[];
    int maxSize;
    private LinkedHashMap map;

    public final Object get(Object key)
    {
        Object value;
        synchronized (lock)
        {
            // get also moves the entry to the most recent position, which is why reads need the
            // lock too.
            value = map.get(key);
        }
        return value;
    }

    public final void clear()
    {
        synchronized (lock)
        {
            map.clear();
        }
    }

    public final void put(Object key, Object value)
    {
        synchronized (lock)
        {
            map.put(key, value);
        }
    }

    public final Object remove(Object key)
    {
        Object value;
        synchronized (lock)
        {
            value = map.remove(key);
        }
        return value;
    }

    public LruMap(int maxSize)
    {
        lock = new byte[0];
        this.maxSize = maxSize;
        // Sizes the table so maxSize entries fit under the 0.75 load factor without rehashing;
        // maxSize 100 gives ceil(133.33) + 1 = 135.
        int capacity = (int) Math.ceil(maxSize / 0.75F) + 1;
        map = new BoundedLinkedHashMap(this, capacity);
    }
}
