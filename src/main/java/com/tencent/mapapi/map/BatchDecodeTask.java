/*
 * Fetches a group of map tiles in one remote request and splits the reply into per-tile images.
 * buildUrl packs the TileKey list held in argument into x, y, zoom triples for the overlay's URL
 * provider. parse either treats the whole body as one tile (single) or reads a count and a length
 * table before the tile bytes. decodeTile stores each tile's bytes in overlay.cache under
 * "x-y-zoom", queues the key through requestLoad and, when batch mode is on and a saver is set,
 * hands the bytes to saver. TileOverlay.onUpdate attaches the overlay before fetch and detaches it
 * after, since buildUrl and parse read it.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;

final class BatchDecodeTask
  extends RemoteRequest
{
  private TileOverlay overlay = null;
  public boolean single = true;
  /**
   * Scratch buffer for the count and length table, kept across calls; 1024 bytes hold the table
   * for up to 255 tiles, and a larger array replaces it beyond that.
   */
  private byte[] header = new byte[1024];
  
  public BatchDecodeTask(ArrayList keys, String urlPrefix)
  {
    super(keys, urlPrefix);
  }
  
  /**
   * Returns false for empty data or when the cache refuses the bytes, and parse turns any false
   * into a failed batch.
   */
  private boolean decodeTile(byte[] data, TileKey key)
  {
    if (data == null || data.length <= 0) {
      return false;
    }
    int x = key.x;
    int y = key.y;
    int zoom = key.zoom;
    if (!this.overlay.cache.putBitmap(data, x + "-" + y + "-" + zoom)) {
      return false;
    }
    //把 tileKey 放入overlay的瓦片请求列表加载图片
    if (this.overlay != null) {
      this.overlay.requestLoad(key);
    }
    if ((this.overlay.batchMode) && (this.overlay != null) && (this.overlay.saver != null)) {
      this.overlay.saver.save(data, x, y, zoom);
    }
    return true;
  }
  
  @Override
  protected final Object parse(byte[] data)
  {
	if (argument == null || data == null)
	{
	  return null;
	}
    int ntiles;
    int offset;
    int i;
    byte[] tileData;
    if (data == null)
    {
      return Boolean.valueOf(false);
    }
	else if (this.single)
    {
      return Boolean.valueOf(decodeTile(data, (TileKey)((ArrayList) argument).get(0)));
    }
    else
    {
      if (data.length < 4)
      {
        return Boolean.valueOf(false);
      }
      System.arraycopy(data, 0, header, 0, 4);//前四个字节为瓦片总数
      // Reads the count as little-endian; (b + 256) % 256 turns a signed byte into 0..255, so
      // bytes 2, 1, 0, 0 give 2 | 1 << 8 = 258.
      ntiles = ((header[0] + 256) % 256 | (header[1] + 256) % 256 << 8 | (header[2] + 256) % 256 << 16 | (header[3] + 256) % 256 << 24);
      if (ntiles != ((ArrayList) argument).size()) {
    	  return Boolean.valueOf(false);
      }
      // Uses long math so 4 * (1 + ntiles) cannot overflow; three tiles need at least 16 bytes for
      // the table alone.
      if ((long) data.length < 4L * (1L + ntiles)) {
        return Boolean.valueOf(false);
      }
      if (header.length < 4 * (1 + ntiles)) {
        byte[] larger = new byte[4 * (1 + ntiles)];
        System.arraycopy(header, 0, larger, 0, 4);
        header = larger;
      }
	  int[] lengths = new int[ntiles];
      System.arraycopy(data, 4, header, 4, 4 * ntiles);
      for (int j = 0; j < ntiles; j++)
      {
        int a0 = (header[(4 * j + 4)] + 256) % 256;
        int a1 = ((header[(4 * j + 5)] + 256) % 256) << 8;
        int a2 = (header[(4 * j + 6)] + 256) % 256 << 16;
        int a3 = (header[(4 * j + 7)] + 256) % 256 << 24;
        lengths[j] = (a0 | a1 | a2 | a3);
      }
      // Tile bytes start right after the table, in key order: with three tiles the first begins at
      // byte 16.
      offset = 4 * (1 + ntiles);
      for (i = 0; i < ntiles; i++)
      {
        int len = lengths[i];
        if (data == null) {
          tileData = null;
        } else if (len <= 0) {
          tileData = null;
        } else if (len > data.length - offset) {
          return Boolean.valueOf(false);
        } else {
          tileData = new byte[len];
          System.arraycopy(data, offset, tileData, 0, len);
        }
        offset += lengths[i];//移动data的读取起始点
        if (!decodeTile(tileData, (TileKey)((ArrayList) argument).get(i)))
        {
          return Boolean.valueOf(false);
        }
      }
    }
    return Boolean.valueOf(true);
  }
  
  @Override
  protected final String buildUrl()
  {
    // Returns null for an empty list; two keys give six ints, x0, y0, zoom0, x1, y1, zoom1.
    int ntiles = ((ArrayList) argument).size();
    if (ntiles <= 0) {
      return null;
    }
    int[] intArray = new int[3 * ((ArrayList) argument).size()];
    for (int i = 0; i < ntiles; i++)
    {
      int x = ((TileKey)((ArrayList) argument).get(i)).x;
	  int y = ((TileKey)((ArrayList) argument).get(i)).y;
	  int zoom = ((TileKey)((ArrayList) argument).get(i)).zoom;
      intArray[(3 * i)] = x;
      intArray[(3 * i + 1)] = y;
      intArray[(3 * i + 2)] = zoom;
    }
    return this.overlay.options.getUrl(this.overlay.getSourceId(), intArray);
  }
  
  public final void setOverlay(TileOverlay overlay)
  {
    this.overlay = overlay;
  }
}
