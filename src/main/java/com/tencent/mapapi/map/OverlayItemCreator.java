/*
 * Parcelable creator that rebuilds OverlayItem instances from a Parcel and allocates typed
 * OverlayItem arrays.
 */
package com.tencent.mapapi.map;

import android.os.Parcel;
import android.os.Parcelable;

final class OverlayItemCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        return new OverlayItem(in);
    }
    public final Object[] newArray(int size) {
        return new OverlayItem[size];
    }
}
