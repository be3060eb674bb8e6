/*
 * Tile key with float drawing offsets, which TileOverlay copies onto each TileBitmapKey it draws.
 */
package com.tencent.mapapi.map;

class FadeTileKey
  extends TileKey
{
  public float offsetX = 0.0F;
  public float offsetY = 0.0F;
  
  public FadeTileKey(int x, int y, int zoom)
  {
    super(x, y, zoom);
  }
}
