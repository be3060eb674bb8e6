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
  /**
   * How much the tile is scaled to be drawn at the map's zoom, and whether it shows on screen.
   */
  float scale = 1.0F;
  boolean visible = true;
  
  public TileBitmapKey(int x, int y, int zoom)
  {
    super(x, y, zoom);
  }
}
