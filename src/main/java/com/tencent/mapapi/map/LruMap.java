package com.tencent.mapapi.map;

import java.util.LinkedHashMap;

final class LruMap
{

    /**
     * A zero-length array serves only as the monitor guarding every map access.
     */
    byte lock[];
    int maxSize;
    private LinkedHashMap map;

    public final Object get(Object obj)
    {
        Object obj1;
        synchronized (lock)
        {
            obj1 = map.get(obj);
        }
        return obj1;
    }

    public final void clear()
    {
        synchronized (lock)
        {
            map.clear();
        }
    }

    public final void put(Object obj, Object obj1)
    {
        synchronized (lock)
        {
            map.put(obj, obj1);
        }
    }

    public final Object remove(Object obj)
    {
        Object obj1;
        synchronized (lock)
        {
            obj1 = map.remove(obj);
        }
        return obj1;
    }

    public LruMap(int i)
    {
        lock = new byte[0];
        maxSize = i;
        // Sized so maxSize entries fit under the 0.75 load factor without rehashing. For example,
        // 30 gives ceil(40)+1 = 41.
        int j = (int) Math.ceil(i / 0.75F) + 1;
        map = new BoundedLinkedHashMap(this, j);
    }
}
