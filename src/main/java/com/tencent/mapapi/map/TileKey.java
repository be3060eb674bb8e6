/*
 * Identifies a tile by x, y and zoom. equals and hashCode use only those three, so pending never
 * affects matching, and toString gives the "x-y-zoom" text used as the cache key.
 */
package com.tencent.mapapi.map;

class TileKey     
{     
  public boolean pending = false;
  public final int x;
  public final int y;
  public final int zoom;
  
  public TileKey(int x, int y, int zoom)
  {
    this.x = x;
    this.y = y;
    this.zoom = zoom;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TileKey)) {
      return false;
    }
    TileKey tile = (TileKey)o;
    if (this.x != tile.x) {
      return false;
    }
    if (this.y != tile.y) {
      return false;
    }
    return this.zoom == tile.zoom;
  }
  
  @Override
  public int hashCode()
  {
    // Tile (1, 2, 3) hashes to 7 + 22 + 39 = 68.
    return 7 * this.x + 11 * this.y + 13 * this.zoom;
  }

  @Override
  public String toString()
  {
    return this.x + "-" + this.y + "-" + this.zoom;
  }
}
