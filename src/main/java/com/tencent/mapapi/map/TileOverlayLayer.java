/*
 * Tile layer that keeps three tile sets and a two-stage request queue. loadTiles rebuilds
 * pendingTiles for the current zoom from the cache, repositions cached tiles from other zooms in
 * visibleTiles as a scaled backdrop and, when the map state enables batching, fills loadingTiles
 * with lower-zoom placeholders. Cache misses become requests: in batchMode they wait in
 * queuedRequests and loadNextTile passes them on one at a time through requestedTiles; otherwise
 * they go to replaceQueue. prepareTiles promotes loaded tiles into visibleTiles, and drawTiles
 * paints backdrop and placeholders until every current tile is cached. The two request lists are
 * shared under lock.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

final class TileOverlayLayer extends MapLayer {
	/**
	 * Tiles kept from earlier loads, each with its own scale and screen offset; each loadTiles
	 * drops those at the current zoom or missing from the cache.
	 */
	private List visibleTiles = null;
	/**
	 * Placeholder tiles of a single lower zoom, filled by collectTiles and drawn under one shared
	 * scale.
	 */
	private List loadingTiles = null;
	/**
	 * Tiles already taken off queuedRequests; queueRequests leaves these out. Both lists are
	 * guarded by lock and set to null by reset.
	 */
	private List requestedTiles = null;
	private List queuedRequests = null;
	/**
	 * Monitor for requestedTiles and queuedRequests; initLists replaces it with a new object.
	 */
	byte[] lock = new byte[0];
	/**
	 * True when any current-zoom tile missed the cache; placeholders are drawn only then.
	 */
	boolean hasLoadingTiles = false;
	PaintFlagsDrawFilter drawFilter = null;
	/**
	 * Counts backdrop tiles that passed the visibility test in the last loadTiles.
	 */
	int visibleCount = 0;
	/**
	 * True when every current-zoom tile had a cached bitmap; drawTiles then skips backdrop and
	 * placeholders.
	 */
	boolean allLoaded = false;
	
	/**
	 * Adds the tiles of the given zoom level to loadingTiles as placeholders. Unless cachedOnly,
	 * each tile missing from the cache goes to the front of requests, so these are requested
	 * before the finer tiles already there. Does nothing when requests is null, so no placeholders
	 * are built if the current zoom produced no request list.
	 */
	private void collectTiles(List tiles, List requests, int zoom, boolean cachedOnly)  {
		if (tiles == null)
			return;
		if (requests == null)
			return;
		if (!visible)
			return;
		// The placeholder zoom is checked against this layer's own levels, because the clamp in
		// loadTiles uses only the state's minimum zoom.
		if (zoom > maxLevel)
			return;
		if (zoom < minLevel)
			return;
		int ntiles = tiles.size();
		if (ntiles <= 0)
			return;
		CacheEntry cacheentry;
		TileBitmapKey tileimage;
		for (int l = 0; l < ntiles; l++) {

			FadeTileKey tileinfo = (FadeTileKey) tiles.get(l);
			if (tileinfo == null)
				continue;
			int x = tileinfo.x;
			int y = tileinfo.y;
			int z = tileinfo.zoom;
			cacheentry = cache.getBitmap((new StringBuilder()).append(x)
					.append("-").append(y).append("-").append(z).toString());
			tileimage = new TileBitmapKey(tileinfo.x, tileinfo.y, tileinfo.zoom);
			if (cacheentry != null) {
				tileimage.bitmap = cacheentry.bitmap;
			}
			tileimage.offsetX = tileinfo.offsetX;
			tileimage.offsetY = tileinfo.offsetY;
			loadingTiles.add(tileimage);
			if (!cachedOnly && tileimage.bitmap == null) {
				requests.add(0, new TileKey(tileinfo.x, tileinfo.y,
						tileinfo.zoom));
			}
		}
	}
	
	/**
	 * Returns false once reset has nulled requestedTiles; otherwise it reports whether the tile
	 * was present.
	 */
	private boolean removeRequested(TileKey tilecoord) {
		boolean removed;
		synchronized (lock) {
			if (requestedTiles == null)
				removed = false;
			else
				removed = requestedTiles.remove(tilecoord);
		}
		return removed;
	}
	
	/**
	 * Replaces the queue rather than appending to it, so entries from an earlier load that were
	 * never polled are dropped. Tiles already in requestedTiles are left out so they are not asked
	 * for twice. After reset the queue is null and nothing is queued.
	 */
	private void queueRequests(List list) {
		if (list == null)
			return;
		synchronized (lock) {
			if (queuedRequests == null)
				return;
			queuedRequests.clear();
			int i = list.size();
			for (int j = 0; j < i; j++) {
				TileKey tilecoord = (TileKey) list.get(j);
				if (tilecoord != null && !containsTile(requestedTiles, tilecoord))
					queuedRequests.add(tilecoord);
			}
			requestRedraw();
		}
	}
	
	/**
	 * Takes the head entry and records it as requested in the same locked step, so queueRequests
	 * cannot add it again in between. The redraw callback runs outside the lock, and only while
	 * entries remain.
	 */
	private TileKey pollNextRequest() {
		TileKey tilecoord;
		int remaining;
		synchronized (lock) {
			if (queuedRequests == null)
				return null;
			if (queuedRequests.size() <= 0)
				return null;
			tilecoord = (TileKey) queuedRequests.remove(0);
			if (requestedTiles != null && !requestedTiles.contains(tilecoord))
				requestedTiles.add(tilecoord);
			remaining = queuedRequests.size();
		}
		if (remaining > 0)
			requestRedraw();
		return tilecoord;
	}
	
	/**
	 * Any null link in the chain means nothing is notified.
	 */
	private void requestRedraw() {
		if (mapContext != null && mapContext.updater != null
				&& mapContext.updater.callback != null)
			mapContext.updater.callback.onChanged();
	}
	
	@Override
	protected final void reset() {
		super.reset();
		loader.setCache(null);
		synchronized (lock) {
			requestedTiles.clear();
			requestedTiles = null;
			queuedRequests.clear();
			queuedRequests = null;
		}
	}
	
	@Override
	protected final void loadTiles(ArrayList arraylist, boolean cachedOnly) {
		if (arraylist == null)
			return;
		// An empty list means the caller gave no tiles, so the visible set is computed from the
		// state's zoom, center and scale.
		if (arraylist.size() == 0) {
			MapProjection mapprojection = mapContext.projection;
			int zoom = mapContext.state.getZoom();
			int centerX = mapContext.state.getCenterX();
			int centerY = mapContext.state.getCenterY();
			float scale = mapContext.state.getScale();
			arraylist = mapprojection.getVisibleTiles(zoom, centerX, centerY, scale);
		}
		// Earlier pending and placeholder tiles go through clearBitmaps and tileList is emptied
		// before the lists are rebuilt.
		clearBitmaps(pendingTiles);
		clearBitmaps(loadingTiles);
		tileList.clear();
		visibleCount = 0;
		if (visibleTiles != null) {
			int tiles = visibleTiles.size();
			if (tiles > 0) {
				float stateScale = mapContext.state.getScale();
				android.graphics.Point centerPixel = mapContext.projection
						.getCenterPixel();
				int lastZoom = -1;
				android.graphics.PointF originPixel = null;
				int toTileX = -1;
				int toTileY = -1;
				float gridCornerAtScreenX = 0.0f;
				float gridCornerAtScreenY = 0.0f;
				int tilesNumInXAndY = 0;
				TileBitmapKey tileimage;
				CacheEntry cached;
				for (int i1 = 0; i1 < tiles; i1++) {
					tileimage = (TileBitmapKey) visibleTiles.get(i1);
					if (tileimage == null)
						continue;

					// The current zoom is rebuilt into pendingTiles below, so its old tiles are
					// dropped here. The index and count step back so the element shifted into slot
					// i1 is not skipped.
					if (tileimage.zoom == mapContext.projection.zoomLevel) {
						tileimage.bitmap = null;
						visibleTiles.remove(i1);
						i1--;
						tiles--;
						continue;
					}
					// A tile no longer in the cache is dropped as well.
					cached = cache.getBitmap(tileimage.toString());
					if (cached == null) {
						tileimage.bitmap = null;
						visibleTiles.remove(i1);
						i1--;
						tiles--;
					} else {
						tileimage.bitmap = cached.bitmap;
						// Origin-dependent values are computed once per zoom and reused while
						// consecutive tiles share that zoom.
						if (lastZoom != tileimage.zoom) {
							originPixel = mapContext.projection.toTilePixel(
									mapContext.projection.getOrigin(),
									tileimage.zoom);
							// Example: originPixel.x of 1000 gives toTileX 3 and a grid corner 232
							// pixels (1000 % 256) left of centerPixel.x.
							toTileX = (int)Math.floor(originPixel.x / 256F);
							toTileY = (int)Math.floor(originPixel.y / 256F);
							float pgco_x = centerPixel.x - originPixel.x % 256F;
							float pgco_y = centerPixel.y
									- (256F - originPixel.y % 256F);
							
							gridCornerAtScreenX = pgco_x;
							gridCornerAtScreenY = pgco_y;
							lastZoom = tileimage.zoom;
							// Tile count per axis used for wrapping, 2^(zoom+1); zoom 3 gives 16.
							tilesNumInXAndY = (int)Math
									.pow(2D, tileimage.zoom + 1);
						}
						
						MapProjection mapProjection = mapContext.projection;
						if (tileimage != null && originPixel != null) {
							if (toTileX == 0)
								toTileX = tilesNumInXAndY;
							if (toTileY == 0)
								toTileY = tilesNumInXAndY;

							// wrap around the world edge when that gives the shorter offset
							int offsetInTilesX = tileimage.x
									- toTileX;
							// Example with 16 tiles: x 1 against toTileX 15 gives -14, and since 2
							// < 14 the offset becomes 2.
							if (offsetInTilesX < 0
									&& offsetInTilesX + tilesNumInXAndY < Math.abs(offsetInTilesX))
								offsetInTilesX += tilesNumInXAndY;
							int offsetInTilesY = tileimage.y
									- toTileY;
							if (offsetInTilesY < 0
									&& offsetInTilesY + tilesNumInXAndY < Math.abs(offsetInTilesY))
								offsetInTilesY += tilesNumInXAndY;

							// Negated so that a higher tile row lands higher on screen, at a
							// smaller y.
							offsetInTilesY = 0 - offsetInTilesY;
							tileimage.offsetX = offsetInTilesX * 256
									+ gridCornerAtScreenX;
							tileimage.offsetY = offsetInTilesY * 256
									+ gridCornerAtScreenY;
						}
						
						int zoom = tileimage.zoom;
						// Ratio from the tile's zoom to the projection's zoom; a zoom-10 tile
						// viewed at 12 draws 4 times larger.
						float scale = (float) Math.pow(2D,
								mapContext.projection.zoomLevel - zoom);
						tileimage.scale = scale;
						float pgco_x = tileimage.offsetX;
						float pgco_y = tileimage.offsetY;
						// Top-left corner after scaling about the center pixel, matching the
						// matrix drawTiles applies.
						float posx = (pgco_x - centerPixel.x) * (stateScale * scale)
								+ centerPixel.x;
						float posy = (pgco_y - centerPixel.y) * (stateScale * scale)
								+ centerPixel.y;
						float tileSize = 256F * stateScale * scale;
						boolean isFullyVisible;
						// A tile whose corner lies below -tileSize, or beyond the state's center
						// values on either axis, is hidden and loses its bitmap but stays in the
						// list; drawTiles skips it.
						if (posx > mapContext.state.getCenterX()
								|| posx < -tileSize
								|| posy > mapContext.state.getCenterY()
								|| posy < -tileSize)
							isFullyVisible = false;
						else
							isFullyVisible = true;
						tileimage.visible = isFullyVisible;
						if (!tileimage.visible)
							tileimage.bitmap = null;
						else
							visibleCount++;
					}
				}

			}
		}
		boolean batchEnabled = mapContext.state.batchEnabled;
		int currentZoom = mapContext.state.getZoom();
		hasLoadingTiles = false;
		allLoaded = true;
		List requests = null;
		// Current-zoom tiles are built only when the layer is visible and the zoom is within its
		// levels; otherwise requests stays null and collectTiles adds no placeholders.
		if (arraylist != null && visible && currentZoom <= maxLevel
				&& currentZoom >= minLevel) {
			int count = arraylist.size();
			if (count > 0) {
				List reqs = new ArrayList();
				int i3 = 0;
				while (i3 < count) {
					FadeTileKey tileinfo = (FadeTileKey) arraylist.get(i3);
					if (tileinfo != null) {
						int x = tileinfo.x;
						int y = tileinfo.y;
						int zoom = tileinfo.zoom;
						// Cache keys have the form x-y-zoom; for example, tile (5, 9) at zoom 12
						// looks up 5-9-12.
						CacheEntry cacheentry = cache
								.getBitmap((new StringBuilder()).append(x)
										.append("-").append(y).append("-")
										.append(zoom).toString());
						TileBitmapKey tileimage = new TileBitmapKey(
								tileinfo.x, tileinfo.y, tileinfo.zoom);
						tileimage.offsetX = tileinfo.offsetX;
						tileimage.offsetY = tileinfo.offsetY;
						if (cacheentry != null) {
							tileimage.bitmap = cacheentry.bitmap;
						} else if (allLoaded) {
							allLoaded = false;
						}
						pendingTiles.add(tileimage);
						boolean needsLoad = false;
						if (tileimage.bitmap == null)
							needsLoad = true;
						if (needsLoad)
							hasLoadingTiles = true;
						// With cachedOnly, cache misses are still placed but never requested.
						if (!cachedOnly && needsLoad)
							reqs.add(new TileKey(
									tileinfo.x, tileinfo.y,
									tileinfo.zoom));
					}
					i3++;
				}
				requests = reqs;
			}
		}
		// Placeholders come from two zoom levels lower, clamped to the state's minimum; if the
		// clamp lands back on the current zoom, none are collected. Zoom 5 with minimum 4 gives 4;
		// zoom 4 with minimum 4 gives none.
		if (batchEnabled) {
			int placeholderZoom = mapContext.state.getZoom() - 2;
			if (placeholderZoom < mapContext.state.getMinZoom())
				placeholderZoom = mapContext.state.getMinZoom();
			if (placeholderZoom != mapContext.state.getZoom()) {
				MapProjection mapProjection = mapContext.projection;
				int centerX = mapContext.state.getCenterX();
				int centerY = mapContext.state.getCenterY();
				mapContext.state.getScale();
				List placeholderTiles = mapProjection
						.getVisibleTiles(placeholderZoom, centerX, centerY);
				collectTiles(placeholderTiles, requests, placeholderZoom,
						cachedOnly);
			}
		}
		if (requests != null && requests.size() > 0) {
			// In batchMode the inherited queue is emptied through replaceQueue(null) and the
			// requests wait in queuedRequests for loadNextTile.
			if (batchMode) {
				replaceQueue(null);
				queueRequests(requests);
			} else {
				replaceQueue(requests);
			}
		}
		if (requests != null)
			requests.clear();
	}

	@Override
	protected final void loadNextTile() {
		// A suspended layer starts no loads, and queued entries stay in place.
		if (suspended)
			return;
		TileKey tilecoord = pollNextRequest();

		if (tilecoord != null) {
			boolean cached;
			if(tilecoord == null)
				cached = false;
			else {
				cached = loader.isCached(tilecoord);
				// The tile leaves requestedTiles as soon as it is handed on, so a later
				// queueRequests may queue it again.
				removeRequested(tilecoord);
			}
			if (cached) {
				requestLoad(tilecoord);
			} else {
				queueTiles(tilecoord,null);
			}
		}
	}

	@Override
	protected final void drawFiltered(Canvas canvas) {
		// Created once and reused. It sets FILTER_BITMAP_FLAG on every paint so scaled tiles are
		// filtered, and it is removed afterwards so later drawing is unaffected.
		if (drawFilter == null)
			drawFilter = new PaintFlagsDrawFilter(0,
					android.graphics.Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(drawFilter);
		super.drawFiltered(canvas);
		canvas.setDrawFilter(null);
	}

	@Override
	protected final void drawTiles(Canvas canvas) {
		// Once every current-zoom tile is cached, nothing underneath is needed, so backdrop and
		// placeholders are skipped.
		if (allLoaded)
			return;
		if (visibleTiles != null) {
			int tiles = visibleTiles.size();
			if (tiles > 0) {
				Point centerPixel = mapContext.projection.getCenterPixel();
				for (int i = 0; i < tiles; i++) {
					TileBitmapKey tile = (TileBitmapKey) visibleTiles.get(i);
					if (tile == null||!tile.visible)
						continue;
					Bitmap bitmap = tile.bitmap;
					if (bitmap == null)
						continue;
					
					float tileScale = tile.scale;
					// Each backdrop tile has its own scale, so each gets its own matrix, and
					// save/restore keeps that matrix from carrying over to the next tile.
					Matrix matrix = new Matrix();
					matrix.setScale(tileScale, tileScale, centerPixel.x, centerPixel.y);
					canvas.save();
					canvas.concat(matrix);
					canvas.drawBitmap(bitmap, tile.offsetX, tile.offsetY, null);
					canvas.restore();
				}

			}
		}
		if (!hasLoadingTiles)
			return;
		int loadingSize = loadingTiles.size();
		if (loadingSize <= 0)
			return;
		Matrix matrix = new Matrix();
		// One scale taken from the first entry serves the whole list, because collectTiles fills
		// it with tiles of a single zoom.
		TileBitmapKey image = (TileBitmapKey) loadingTiles.get(0);
		int zoom = image.zoom;
		float scale = (float) Math.pow(2D, mapContext.projection.zoomLevel
				- zoom);
		Point point = mapContext.projection.getCenterPixel();
		matrix.setScale(scale, scale, point.x, point.y);
		canvas.save();
		canvas.concat(matrix);
		for (int i = 0; i < loadingSize; i++) {
			image = (TileBitmapKey) loadingTiles.get(i);
			if (image == null)
				continue;
			Bitmap bitmap = image.bitmap;
			if (bitmap == null) {
				// Placeholders without a bitmap get one more try through loadBitmap at draw time;
				// any still empty are skipped.
				loadBitmap(image);
				bitmap = image.bitmap;
			}
			if (bitmap == null)
				continue;
			canvas.drawBitmap(bitmap, image.offsetX, image.offsetY, null);
		}

		canvas.restore();
	}

	@Override
	protected final void initLists() {
		// Builds every list fresh, including the inherited ones, along with a new lock, which
		// undoes what reset nulled.
		pendingTiles = new ArrayList();
		loadingTiles = new ArrayList();
		visibleTiles = new ArrayList();
		requestedTiles = new ArrayList();
		spareTiles = new ArrayList();
		queuedRequests = new ArrayList();
		requestQueue = new ArrayList();
		tileList = new ArrayList();
		lock = new byte[0];
	}

	@Override
	protected final int getTileDepth() {
		return 16;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TileOverlayLayer))
			return false;
		TileOverlayLayer other = (TileOverlayLayer) obj;
		// Layers compare equal by tag alone.
		if (tag.equals(other.tag))
			return true;
		else
			return false;
	}
	
	@Override
	protected final void prepareTiles() {
		// Moves placeholder tiles first, then current-zoom tiles, into visibleTiles once they have
		// a bitmap, skipping any already there. This lets them serve as backdrop on later loads
		// before both source lists go through clearBitmaps.
		if(visibleTiles==null)return;
		int size = loadingTiles.size();
		TileBitmapKey image;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				image = (TileBitmapKey) loadingTiles.get(i);
				if (image == null || image.bitmap == null
						|| visibleTiles.contains(image))
					continue;
				visibleTiles.add(image);
			}
		}
		size = pendingTiles.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				image = (TileBitmapKey) pendingTiles.get(i);
				if (image == null || image.bitmap == null
						|| visibleTiles.contains(image))
					continue;
				visibleTiles.add(image);
			}
		}
		clearBitmaps(pendingTiles);
		clearBitmaps(loadingTiles);
	}

	@Override
	protected final void clearRequests() {
		super.clearRequests();
		// Empties both request lists under the same lock the queue helpers use.
		synchronized (lock) {
			requestedTiles.clear();
			queuedRequests.clear();
		}
	}

	@Override
	public final int hashCode() {
		return hashCodeValue;
	}

	@Override
	public final String toString() {
		return tag;
	}
}
