/*
 * Holds one upload's path, current and total size, state code and url, and writes them to a Parcel
 * that UploadInfoCreator reads back in the same order.
 */
package com.renvino.supplier.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadInfo implements Parcelable {

	public static final int NOT_START = 0;

	public static final int UPLOADING = 1;

	public static final int SUCCESS = 2;

	public static final int PAUSE = 3;

	public static final int CANCEL = 4;

	public static final int FAIL = 5;

	public static final Parcelable.Creator CREATOR = new UploadInfoCreator();

	public String path;

	public long currentSize;

	public long totalSize;

	/**
	 * One of the codes above; a new instance starts at 0, NOT_START.
	 */
	public int state;

	public String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match UploadInfoCreator's reads: path, currentSize, totalSize, state,
		// url.
		dest.writeString(path);
		dest.writeLong(currentSize);
		dest.writeLong(totalSize);
		dest.writeInt(state);
		dest.writeString(url);
	}
}
