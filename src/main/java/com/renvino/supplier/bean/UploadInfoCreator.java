/*
 * Rebuilds UploadInfo objects from a Parcel for Android's Parcelable machinery; the untyped
 * createFromParcel and newArray delegate to the typed helpers.
 */
package com.renvino.supplier.bean;

import android.os.Parcel;
import android.os.Parcelable;

class UploadInfoCreator implements Parcelable.Creator {

    /**
     * Reads the fields in the order UploadInfo.writeToParcel writes them; any mismatch shifts
     * every later value.
     */
    public UploadInfo parseFromParcel(Parcel source) {
        UploadInfo info = new UploadInfo();
        info.path = source.readString();
        info.currentSize = source.readLong();
        info.totalSize = source.readLong();
        info.state = source.readInt();
        info.url = source.readString();
        return info;
    }

    public UploadInfo[] createArray(int size) {
        // Elements start null, and the caller fills them.
        return new UploadInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
