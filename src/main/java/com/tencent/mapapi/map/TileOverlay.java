/*
 * Loads and draws one layer of map tiles. loadTiles rebuilds tiles from the cache for the current
 * view and queues keys that have no bitmap, and notifyLoader releases a permit on the loader pool.
 * onUpdate takes a batch from queue, marks it in flight and fetches it with a BatchDecodeTask,
 * whose decodeTile caches the bytes and adds the key to loadQueue through requestLoad. drawTiles
 * then pulls the cached bitmap into the tile via loadBitmap. initLists must run first, and after
 * reset the queue methods return early because queue and inFlight are null.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps four lists. tiles are on screen, inFlight are being fetched, queue are waiting to be
 * fetched, and loadQueue are fetched and ready to read from the cache. queue, inFlight and
 * loadQueue are changed under lock.
 */
class TileOverlay extends TileLayer     
{   
  /**
   * Keyed by the "x-y-zoom" string that TileKey.toString and BatchDecodeTask build.
   */
  protected TileCache cache = null;
  protected TileSaver saver = null;
  protected List tiles = null;
  protected List inFlight = null;
  protected List queue = null;
  protected List loadQueue = null;
  /**
   * Zero-length array used only as the monitor for queue, inFlight and loadQueue.
   */
  byte[] lock = new byte[0];
  
  /**
   * Linear search with equals, so keys match by x, y and zoom; a null list, null key or empty list
   * gives false.
   */
  protected static boolean containsTile(List list, TileKey tileKey)
  {
    if ((list == null) || (tileKey == null)) {
      return false;
    }
    int ntiles = list.size();
    if (ntiles <= 0) {
      return false;
    }
    for (int i = 0; i < ntiles; i++)
    {
      TileKey tile = (TileKey)list.get(i);
      if ((tile != null) && (tile.equals(tileKey))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Takes the head entry ntiles times, leaving the list empty, and drops each tile's bitmap
   * reference; a null list does nothing.
   */
  protected static void clearBitmaps(List keys)
  {
    if (keys == null) {
      return;
    }
    int ntiles = keys.size();
    for (int i = 0; i < ntiles; i++)
    {
      TileBitmapKey tile = (TileBitmapKey)keys.remove(0);
      if (tile != null) {
        tile.bitmap = null;
      }
    }
  }
  
  private boolean removeInFlight(TileKey key)
  {
    boolean result = false;
    synchronized (this.lock)
    {
      if ((this.inFlight != null) && (this.inFlight.contains(key))) {
        result = this.inFlight.remove(key);
      }
    }
    return result;
  }
  
  /**
   * Moves at most defaultLevel keys from the head of queue into the batch and into inFlight. With
   * seven queued and defaultLevel 4, four are taken, and since three remain notifyLoader releases
   * another permit for a later update. Each key's pending takes the current dirty value. Returns
   * null when queue is null or empty.
   */
  private ArrayList takeQueued()
  {
	ArrayList taken = null;
    synchronized (this.lock) {
      if (this.queue == null) {
        return null;
      }
      int ntiles = this.queue.size();
      if (ntiles <= 0) {
        return null;
      }
      taken = new ArrayList();
      int maxLoad = this.defaultLevel;
      if (ntiles > maxLoad) {
        ntiles = maxLoad;
      }
      for (int i = 0; i < ntiles; i++)
      {
    	TileKey tileKey = (TileKey)this.queue.remove(0);
        if (tileKey != null)
        {
          tileKey.pending = this.dirty;
          taken.add(tileKey);
          if ((this.inFlight != null) && (!this.inFlight.contains(tileKey))) {
            this.inFlight.add(tileKey);
          }
        }
      }
      ntiles = this.queue.size();
      if (ntiles > 0) {
        notifyLoader();
      }
    }
    return taken;
  }
  
  /**
   * Releases one permit on the loader pool so a waiting worker runs; returns quietly when
   * mapContext, its loader or the loader's pool is null.
   */
  private void notifyLoader()
  {
    if ((this.mapContext == null) || (this.mapContext.loader == null) || (this.mapContext.loader.pool == null)) {
      return;
    }
    this.mapContext.loader.pool.release(1);
  }
  
  /**
   * Suspends onUpdate and nulls queue and inFlight inside the lock, so queueTiles, replaceQueue
   * and takeQueued return early until initLists creates new lists.
   */
  @Override
  protected void reset()
  {
    this.suspended = true;
    this.cache.memoryCache.clear();
    synchronized (this.lock)
    {
      this.loadQueue.clear();
      this.queue.clear();
      this.queue = null;
      this.inFlight.clear();
      this.inFlight = null;
    }
    if (this.tiles == null) {
      return;
    }
    int ntiles = this.tiles.size();
    for (int i = 0; i < ntiles; i++)
    {
      TileBitmapKey tile = (TileBitmapKey)this.tiles.remove(0);
      if (tile != null) {
        tile.bitmap = null;
      }
    }
    this.tiles = null;
  }
  
  @Override
  protected final void drawLayer(Canvas buffer)
  {
    if (this.tiles == null) {
      return;
    }
    // onDrawTiles runs first, so anything it draws ends up beneath the tiles.
    onDrawTiles(buffer);
    drawTiles(buffer);
  }
  
  /**
   * Called from BatchDecodeTask once a tile's bytes are cached; the key waits in loadQueue until
   * drawTiles asks for it. Does nothing while loadQueue is null.
   */
  final void requestLoad(TileKey key)
  {
    if ((key == null) || (this.loadQueue == null)) {
      return;
    }
    synchronized (this.lock) {
      this.loadQueue.add(key);
    }
    if ((this.mapContext != null) && (this.mapContext.decodePool != null)) {
      this.mapContext.decodePool.processOne();
    }
    Thread.yield();//将此线程暂停交由(调度器)其他线程去运行
  }
  
  /**
   * Appends keys, then tileKey, skipping only keys already in inFlight; a key already waiting in
   * queue is added again. Returns without notifying when queue is null.
   */
  protected final void queueTiles(TileKey tileKey, ArrayList keys)
  {
    synchronized (this.lock) {
      if (this.queue == null) {
    	  return;
      }
      if (keys != null){
    	int ntiles = keys.size();
        for (int i = 0; i < ntiles; i++)
        {
          TileKey key = (TileKey)keys.get(i);
          if ((key != null) && (!containsTile(this.inFlight, key))) {
        	this.queue.add(key);
          }
        }
      }
      if ((tileKey != null) && (!containsTile(this.inFlight, tileKey))) {
    	this.queue.add(tileKey);
      }
    }
    notifyLoader();
  }
  
  /**
   * Fills tileKey.bitmap from the cache when tileKey is in loadQueue and removes that entry; if
   * the cache no longer has it, the bitmap stays null but the entry is still removed. A null entry
   * ends the scan.
   */
  protected final void loadBitmap(TileBitmapKey tileKey)
  {
    if ((tileKey == null) || (this.loadQueue == null)) {
      return;
    }
    synchronized (this.lock) {
      int ntiles = this.loadQueue.size();
      if (ntiles <= 0) {
        return;
      }
      for (int i = 0; i < ntiles; i++)
      {
        TileKey loadedKey = (TileKey)this.loadQueue.get(i);
        if (loadedKey == null) {
          return;
        }
        if (loadedKey.equals(tileKey))
        {
          // The entry may have been evicted or expired since it was loaded.
          CacheEntry entry = this.cache.getBitmap(tileKey.toString());
          if (entry != null) {
            tileKey.bitmap = entry.bitmap;
          }
          if (this.loadQueue.remove(loadedKey))
          {
            // Steps back after a removal so the element shifted into slot i is checked too.
            i--;
            ntiles--;
          }
        }
      }
    }
  }
  
  /**
   * Empties tiles and loadQueue, then stops when the zoom is outside minLevel..maxLevel. For each
   * key of the view it adds a TileBitmapKey with the key's offsets and any cached bitmap to tiles,
   * and collects keys still without a bitmap unless cachedOnly is set.
   */
  @Override
  protected void loadTiles(ArrayList tileList, boolean cachedOnly)
  {
	if (tileList == null) {
      return;
    }
	clearBitmaps(this.tiles);
	synchronized (this.lock) {
	  this.loadQueue.clear();
	}
	int currentZoom = this.mapContext.controller.getZoom();
    if ((currentZoom > this.maxLevel) || (currentZoom < this.minLevel)) {
        return;
    }
	if (tileList.size() == 0)
	{
	  // With an empty list the keys come from tileGrid for the current zoom, width, height and
	  // scale.
	  tileList = this.mapContext.tileGrid.getTiles(currentZoom, this.mapContext.controller.getWidth(), this.mapContext.controller.getHeight(), this.mapContext.controller.getScale());
	}
	currentZoom = this.mapContext.controller.getZoom();
	ArrayList missingTiles = null;
	if ((tileList != null) && (this.visible)) {
	  if ((currentZoom > this.maxLevel) || (currentZoom < this.minLevel))
	  {
	  }
	  else
	  {
		int ntiles = tileList.size();
		if (ntiles <= 0) {
		  return;
		}
		missingTiles = new ArrayList();
		for (int i = 0; i < ntiles; i++)
		{
	      FadeTileKey keyOfMapTile = (FadeTileKey)tileList.get(i);
		  if (keyOfMapTile == null) {
            continue;
	      }
		  FadeTileKey mapTileKey = (FadeTileKey)tileList.get(i);
		  int x = mapTileKey.x;
		  int y = mapTileKey.y;
		  int zoom = mapTileKey.zoom;
		  CacheEntry entry = this.cache.getBitmap(x + "-" + y + "-" + zoom);
		  TileBitmapKey bitmapKey = new TileBitmapKey(x, y, zoom);
		  bitmapKey.offsetX = mapTileKey.offsetX;
		  bitmapKey.offsetY = mapTileKey.offsetY;
		  if (entry != null) {
			bitmapKey.bitmap = entry.bitmap;
		  }
		  this.tiles.add(bitmapKey);
		  if ((cachedOnly) || (bitmapKey.bitmap != null)) {
			continue;
		  }
		  missingTiles.add(new TileKey(x, y, zoom));
		}
      }
      }
      // In batch mode the queue is only emptied; otherwise it is replaced by the missing keys.
      if ((missingTiles != null) && (missingTiles.size() > 0)) {
        if (this.batchMode){
		  replaceQueue(null);
		}else
		{
		  replaceQueue(missingTiles);
		}
      }
      if (missingTiles == null) {
		return;
      }
	  missingTiles.clear();
  }

  
  /**
   * Clears queue and refills it from keys, leaving out keys in inFlight. A null queue or null keys
   * returns from inside the lock, so notifyLoader is skipped in those cases.
   */
  protected final void replaceQueue(List keys)
  {
    synchronized (this.lock) {
      if (this.queue == null) {
        return;
      }
      this.queue.clear();
      if (keys == null) {
        return;
      } 
      int ntiles = keys.size();
      for (int i = 0; i < ntiles; i++) {
	    TileKey tile = (TileKey)keys.get(i);
        if ((tile != null) && (!containsTile(this.inFlight, tile))) {
          this.queue.add(tile);
        }
      }
    }
    notifyLoader();
  }
  
  @Override
  protected void loadNextTile() {}
  
  /**
   * Draws each tile at its offsetX, offsetY with no paint; a tile still without a bitmap tries
   * loadBitmap first and is skipped if that finds nothing.
   */
  protected void drawTiles(Canvas buffer)
  {
    int ntiles = this.tiles.size();
    if (ntiles <= 0) {
      return;
    }
    for (int i = 0; i < ntiles; i++)
    {
	  TileBitmapKey bitmapKeyOfMapTile = (TileBitmapKey)this.tiles.get(i);
      if (bitmapKeyOfMapTile != null)
      {
		Bitmap bitmap = bitmapKeyOfMapTile.bitmap;
        if (bitmap == null)
        {
          loadBitmap(bitmapKeyOfMapTile);
          bitmap = bitmapKeyOfMapTile.bitmap;
        }
        if (bitmap != null) {
          buffer.drawBitmap(bitmap, bitmapKeyOfMapTile.offsetX, bitmapKeyOfMapTile.offsetY, null);
        }
      }
    }
  }
  
  /**
   * Runs one fetch cycle: takes a batch, fetches it, clears its in-flight marks and puts it back
   * on queue when the fetch failed. A suspended overlay or an empty queue does nothing.
   */
  @Override
  protected final void onUpdate()
  {
    if (this.suspended) {
      return;
    }
    ArrayList tileRequestList = takeQueued();
    if (tileRequestList == null) {
      return;
    }
    int ntiles = tileRequestList.size();
    if (ntiles <= 0) {
      return;
    }
	// The first key's pending flag decides single-tile parsing for the whole batch.
	boolean single = ((TileKey)tileRequestList.get(0)).pending;
    Boolean fetched;
    if (this.options != null)
	{
      // BatchDecodeTask's buildUrl and parse read the overlay, so it is attached before fetch and
      // detached after.
      BatchDecodeTask request = new BatchDecodeTask(tileRequestList, this.mapContext.loader.getUrl());
      request.single = single;
      request.setOverlay(this);
      fetched = (Boolean)request.fetch();
	  // A null result counts as failure, so the batch is queued again.
	  if (fetched == null) {
        fetched = Boolean.valueOf(false);
      }
      request.setOverlay(null);
    }
	else
	{
	  // Without a URL provider nothing is fetched, so the batch is not queued again.
	  fetched = Boolean.valueOf(true);
	}
	// In-flight marks go before requeueing because queueTiles skips keys still in inFlight.
	for (int i = 0; i < ntiles; i++)
	{
      TileKey tile = (TileKey)tileRequestList.get(i);
	  if (tile != null) {
        removeInFlight(tile);
      }
    }
    if (!fetched.booleanValue()) {
      queueTiles(null, tileRequestList);
    }
  }
  
  protected void onDrawTiles(Canvas canvas) {}
  
  /**
   * Must run before loading, drawing or queueing, as those methods use the lists without creating
   * them.
   */
  protected void initLists()
  {
    this.tiles = new ArrayList();
    this.inFlight = new ArrayList();
    this.queue = new ArrayList();
    this.loadQueue = new ArrayList();
  }
  
  /**
   * Source id that BatchDecodeTask.buildUrl passes to options.getUrl.
   */
  protected int getSourceId()
  {
    return 10;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TileOverlay)) {
      return false;
    }
    TileOverlay other = (TileOverlay)o;
    return this.tag.equals(other.tag);
  }
  
  @Override
  protected void prepareTiles() {}
  
  /**
   * Empties the memory cache, the three queues and tiles as reset does, but keeps the list objects
   * and does not suspend updates.
   */
  @Override
  protected void clearRequests()
  {
    this.cache.memoryCache.clear();
    synchronized (this.lock) {
      this.loadQueue.clear();
      this.queue.clear();
      this.inFlight.clear();
    }
    if (this.tiles == null) {
      return;
    }
    int ntiles = this.tiles.size();
    for (int i = 0; i < ntiles; i++)
    {
	  TileBitmapKey tile = (TileBitmapKey)this.tiles.remove(0);
      if (tile != null) {
        tile.bitmap = null;
      }
    }
  }
  
  @Override
  public int hashCode()
  {
    return this.hashCodeValue;
  }
  
  @Override
  public String toString()
  {
    return this.tag;
  }
}
