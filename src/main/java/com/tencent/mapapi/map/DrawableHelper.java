/*
 * Makes a drop-shadow image for a marker drawable. draw skews the canvas, halves its height and
 * paints the drawable tinted through SRC_IN, which keeps only its alpha shape. createShadow
 * renders that into a fresh ARGB_4444 bitmap, and setShadowBounds places a drawable against a
 * shadow's bounds.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class DrawableHelper
  implements CanvasDrawer
{
  private CanvasBuffer buffer = new CanvasBuffer(Bitmap.Config.ARGB_4444);
  private Drawable drawable = null;
  
  /**
   * Shifts p_nail down by half the shadow height and right by 0.89 of half its width; a 100 by 40
   * shadow at 0, 0 gives bounds 44, 20, 144, 60.
   */
  public static void setShadowBounds(Drawable p_nail, Drawable p_shadow)
  {
	  Rect rect = p_shadow.getBounds();
	  int dy = (int)(rect.height() * 0.5F);
	  int dx = (int)(0.89F * rect.width() * 0.5D);
	  p_nail.setBounds(dx + rect.left, dy + rect.top, dx + rect.right, dy + rect.bottom);
  }
  
  public final Drawable createShadow(Drawable p_src)
  {
	// draw reads this field, so it is set before rendering and cleared afterwards.
	this.drawable = p_src;
    // The shadow returned last keeps its bitmap, so resize must not recycle it.
    this.buffer.bitmap = null;
    this.buffer.resize(this.drawable.getIntrinsicWidth(), p_src.getIntrinsicHeight());
    this.buffer.draw(this);
    this.drawable = null;
    return new BitmapDrawable(this.buffer.getBitmap());
  }

  @Override
  public final void draw(Canvas p_buffer)
  {
    this.drawable.setColorFilter(2130706432, PorterDuff.Mode.SRC_IN);
    p_buffer.skew(-0.89F, 0.0F);
    p_buffer.scale(1.0F, 0.5F);
    this.drawable.draw(p_buffer);
    this.drawable.clearColorFilter();
  }
}
