/*
 * Parcelable creator that rebuilds GeoPoint objects through GeoPoint's Parcel constructor and
 * makes typed GeoPoint arrays.
 */
package com.tencent.mapapi.map;

import android.os.Parcel;
import android.os.Parcelable;

final class GeoPointCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel p_parcel)
  {
    return new GeoPoint(p_parcel, (byte) 0);
  }
  
  @Override
  public final Object[] newArray(int p_size)
  {
    return new GeoPoint[p_size];
  }
}
