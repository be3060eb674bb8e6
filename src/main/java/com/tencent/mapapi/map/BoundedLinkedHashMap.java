/*
 * Access-ordered LinkedHashMap that, after each put, evicts its eldest entry whenever its size
 * exceeds the owning LruMap's maxSize.
 */
package com.tencent.mapapi.map;

import java.util.LinkedHashMap;

final class BoundedLinkedHashMap extends LinkedHashMap
{
    final LruMap owner;

    BoundedLinkedHashMap(LruMap lruMap, int initialCapacity)
    {
        // The true flag selects access order, so get moves an entry to the newest end.
        super(initialCapacity, 0.75F, true);
        owner = lruMap;
    }

    @Override
    protected final boolean removeEldestEntry(java.util.Map.Entry entry)
    {
        return size() > owner.maxSize;
    }
}
