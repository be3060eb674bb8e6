/*
 * Source of tile URLs from a source id and flattened tile ints, which BatchDecodeTask packs as x,
 * y, zoom triples.
 */
package com.tencent.mapapi.map;

abstract class TileUrlProvider
{
  public abstract String getUrl(int sourceId, int... tiles);
}
