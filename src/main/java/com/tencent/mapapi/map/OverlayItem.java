/*
 * A map marker item holding a point, a title, a snippet and an optional drawable. writeToParcel
 * and the Parcel constructor move the point, title and snippet in that order, and the drawable is
 * not carried over. getDrawable(state) picks the sub-drawable for a set of state bits by switching
 * the drawable's state briefly and then restoring it.
 */
package com.tencent.mapapi.map;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class OverlayItem implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new OverlayItemCreator();
  protected GeoPoint point;
  protected final String snippet;
  protected final String title;
  protected Drawable drawable;
  
  /**
   * Reads in the same order writeToParcel writes; the drawable stays null.
   */
  protected OverlayItem(Parcel p_parcel)
  {
    this.point = ((GeoPoint) p_parcel.readValue(GeoPoint.class.getClassLoader()));
    this.title = p_parcel.readString();
    this.snippet = p_parcel.readString();
  }
  
  public OverlayItem(GeoPoint p_point, String p_title, String p_snippet)
  {
    // A null point throws here; the item keeps the result of copy(), not the caller's object.
    this.point = p_point.copy();
    this.title = p_title;
    this.snippet = p_snippet;
    this.drawable = null;
  }
  
  /**
   * Turns bit flags into a drawable state array. Bits 1, 2 and 4 add pressed, selected and
   * focused, in that order. For example, state 5 gives two entries (the first and the third), and state 0 gives an
   * empty array.
   */
  private static int[] stateSet(int p_state)
  {
    int[] states = new int[3];
    int[] result;
    int i = 0;
    if ((p_state & 0x1) != 0) {
    	states[(i++)] = android.R.attr.state_pressed;
    }
    if ((p_state & 0x2) != 0) {
      states[(i++)] = android.R.attr.state_selected;
    }
    if ((p_state & 0x4) != 0) {
      states[(i++)] = android.R.attr.state_focused;
    }
    result = new int[i];
    for (int j = 0; j < i; j++) {
      result[j] = states[j];
    }
    return result;
  }
  
  public Drawable getDrawable()
  {
    return this.drawable;
  }
  
  public Drawable getDrawable(int p_state)
  {
    if (this.drawable == null)
    {
      return null;
    }
    // State 0 returns the current sub-drawable without touching the state.
    if (p_state == 0) {
      return this.drawable.getCurrent();
    }
    int[] stateSet = stateSet(p_state);
    // The old state is saved and put back, so the drawable ends in the state it had before the
    // call.
    int[] currentState = this.drawable.getState();
    this.drawable.setState(stateSet);
    Drawable result = this.drawable.getCurrent();
    this.drawable.setState(currentState);
    return result;
  }
  
  public void setDrawable(Drawable p_drawable)
  {
    this.drawable = p_drawable;
    if (this.drawable != null) {
      // An empty state array puts a newly set drawable in its default state.
      this.drawable.setState(new int[0]);
    }
  }
  
  public void setPoint(GeoPoint p_point)
  {
    this.point = p_point.copy();
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getSnippet()
  {
    return this.snippet;
  }
  
  public GeoPoint getPoint()
  {
    return this.point;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel p_parcel, int p_flag)
  {
    // Order must match the Parcel constructor.
    p_parcel.writeValue(this.point);
    p_parcel.writeString(this.title);
    p_parcel.writeString(this.snippet);
  }
}
