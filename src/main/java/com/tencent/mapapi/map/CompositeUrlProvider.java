/*
 * Holds two URL providers; getUrl answers every call from second, passing the source id and tile
 * ints through unchanged.
 */
package com.tencent.mapapi.map;

final class CompositeUrlProvider
  extends TileUrlProvider
{
  final TileUrlProvider first;
  final TileUrlProvider second;
  
  CompositeUrlProvider(TileUrlProvider p_first, TileUrlProvider p_second)
  {
    this.first = p_first;
    this.second = p_second;
  }
  
  @Override
  public final String getUrl(int type, int... p_tile)
  {
    return this.second.getUrl(type, p_tile);
  }
}
