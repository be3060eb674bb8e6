/*
 * Map SDK stand-in (missing here): a position in millionths of a degree, latitude first.
 */
package com.tencent.mapapi.map;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPoint implements Parcelable {

	public static final Parcelable.Creator CREATOR = new GeoPointCreator();

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	GeoPoint(Parcel in, byte unused) {
		this(in.readInt(), in.readInt());
	}

	public int getLatitude() {
		return latitudeE6;
	}

	public int getLongitude() {
		return longitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint copy() {
		return new GeoPoint(latitudeE6, longitudeE6);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(latitudeE6);
		out.writeInt(longitudeE6);
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
