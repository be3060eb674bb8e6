/*
 * Holds a decoded tile bitmap and the System.nanoTime stamp used to expire it.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;

final class CacheEntry
{

    Bitmap bitmap;
    long timestamp;

    CacheEntry()
    {
        bitmap = null;
        timestamp = 0;
    }
}
