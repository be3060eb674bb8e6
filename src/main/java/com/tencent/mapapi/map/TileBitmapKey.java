package com.tencent.mapapi.map;

import android.graphics.Bitmap;

/**
 * Tile to draw. bitmap stays null until it is found in the cache.
 */
final class TileBitmapKey extends FadeTileKey     
{     
  Bitmap bitmap = null;
  float opacity = 1.0F;
  boolean loaded = true;
  
  public TileBitmapKey(int x, int y, int zoom)
  {
    super(x, y, zoom);
  }
}
