/*
 * Base overlay that draws a list of map markers, keeps one selected item and lets a long-pressed
 * item be dragged. Subclasses supply size and createItem and must call init. init builds the
 * ItemList that drawing, taps, long presses and lookups all go through. draw paints every item
 * except the selected one in draw order, then paints the selected one last with state 4, shadow
 * first. setFocus keeps selectedIndex and focusIndex in step and tells the FocusListener.
 * onLongPressAt starts a drag that onTouchEvent moves until the touch ends.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class ItemOverlay extends Overlay {

    Drawable defaultDrawable;
    /**
     * Shadow drawable shared by every item; its bounds are reset from the source drawable before
     * each shadow draw.
     */
    private Drawable focusDrawable;
    private boolean showFocus;
    private ItemList itemList;
    private FocusListener listener;
    private int focusIndex;
    /**
     * Index of the selected item in itemList, or -1 when none is selected; the main draw pass
     * skips it.
     */
    private int selectedIndex;
    OverlayItem touchedItem;
    private boolean dragging;
    /**
     * Last alignment requested through alignBottom (1) or alignCenter (2), shared by all
     * instances, or -1 until either is called. The constructor uses it to align the default
     * marker.
     */
    private static int alignMode = -1;

    public abstract int size();

    protected abstract OverlayItem createItem(int i);

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (int i = 0; i < itemList.size(); i++) {
            int j = mapIndex(i);
            if (j == selectedIndex) {
                continue;
            }
            drawItem(canvas, mapView, shadow, getItem(j), 0);
        }

        OverlayItem overlayitem = getFocusItem();
        if (showFocus && overlayitem != null) {
            // Shadow first and then the marker, so the marker covers its own shadow; drawing after
            // the loop puts it above the other items.
            drawItem(canvas, mapView, true, overlayitem, 4);
            drawItem(canvas, mapView, false, overlayitem, 4);
        }
    }

    @Override
    public void onPointTapped(GeoPoint geopoint) {
        super.onPointTapped(geopoint);
    }

    public void setFocus(OverlayItem overlayitem) {

        // Acts only when clearing an existing selection or choosing an item other than the
        // selected one; reselecting the same item does nothing.
        if ((overlayitem == null) || (!(selectedIndex == itemList.indexOf(overlayitem)))) {
            if ((overlayitem == null) && (selectedIndex != -1)) {
                if (listener != null) {
                    listener.onFocusChanged(this, overlayitem);
                }
                selectedIndex = -1;
            } else {

                // If indexOf gives -1, the selection ends up cleared without notifying the
                // listener.
                selectedIndex = itemList.indexOf(overlayitem);
                if (selectedIndex != -1) {
                    setIndex(selectedIndex);
                    if (listener != null) {
                        listener.onFocusChanged(this, overlayitem);
                    }
                }
            }
        }
        return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent, MapView mapview) {
        // Touches are consumed only during a drag started by a long press that has an item to
        // move.
        if (!dragging || touchedItem == null) {
            return false;
        }


        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                return false;
            }
            default: {
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            {
                // Lifting, cancelling or moving outside ends the drag and consumes the event.
                dragging = false;
                touchedItem = null;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            {
                int x = (int) motionevent.getX();
                int y = (int) motionevent.getY();
                // The touch pixel is projected back to a GeoPoint on each move, so the item
                // follows the finger.
                GeoPoint geopoint = mapview.getProjection().fromPixels(x, y);
                touchedItem.setPoint(geopoint);
                mapview.invalidate();
                return true;
            }
        }
    }

    @Override
    public boolean onLongPressAt(GeoPoint geopoint, MotionEvent motionevent, MapView mapview) {
        itemList.handleLongPress(geopoint, mapview);
        // dragging is set even if no item was hit; onTouchEvent still ignores events while
        // touchedItem is null.
        dragging = true;
        return false;
    }

    @Override
    public boolean onTap(GeoPoint geopoint, MapView mapview) {
        return itemList.handleTap(geopoint, mapview);
    }

    /**
     * x and y are in the drawable's own coordinates, where its aligned bounds put the anchor at
     * the origin.
     */
    protected boolean hitTest(OverlayItem overlayitem, Drawable drawable, int x, int y) {
        return drawable.getBounds().contains(x, y);
    }

    protected final void init() {
        // Must run before any draw, tap or getItem, because the constructor leaves itemList null.
        itemList = new ItemList(this);
        focusIndex = -1;
        selectedIndex = -1;
    }

    protected boolean focusItem(int i) {
        // Both branches return false; focus changes only when i is not already the selected index.
        if (i != selectedIndex) {
            OverlayItem overlayitem = getItem(i);
            setFocus(overlayitem);
            return false;
        } else {
            return false;
        }
    }

    protected int mapIndex(int i) {
        return itemList.getDrawIndex(i);
    }

    private void drawItem(Canvas canvas, MapView mapview, boolean shadow, OverlayItem overlayitem, int state) {
        Drawable drawable = overlayitem.getDrawable(state);

        // A missing drawable, or the default one, uses the default marker, whose bounds the
        // constructor already aligned.
        boolean defaultDrawableNeeded = drawable == null || drawable.equals(defaultDrawable);

        Drawable toDraw;
        if (defaultDrawableNeeded) {
            if (shadow) {
                focusDrawable.setBounds(defaultDrawable.copyBounds());
                DrawableHelper.setShadowBounds(focusDrawable, defaultDrawable);
                toDraw = focusDrawable;
            } else {
                // normal display
                toDraw = defaultDrawable;
            }
        } else {

            // Custom drawables are resized to their intrinsic size and bottom-aligned on every
            // draw, and alignBottom also sets the shared alignMode to 1.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            alignBottom(drawable);

            if (shadow) {
                // The shadow copies the marker's bounds, then DrawableHelper adjusts them.
                focusDrawable.setBounds(drawable.copyBounds());
                DrawableHelper.setShadowBounds(focusDrawable, drawable);
                toDraw = focusDrawable;
            } else {
                toDraw = drawable;
            }
        }

        Point point = mapview.getProjection().toPixels(overlayitem.getPoint(), null);
        // The bounds are relative to the anchor, so they are drawn shifted to the item's projected
        // pixel.
        Overlay.drawShifted(canvas, toDraw, point.x, point.y);
    }

    public OverlayItem getFocusItem() {
        // Returns null when nothing is selected.
        return selectedIndex == -1 ? null : itemList.get(selectedIndex);
    }

    protected void setIndex(int i) {
        focusIndex = i;
    }

    public final OverlayItem getItem(int i) {
        return itemList.get(i);
    }

    private static Drawable applyAlignment(Drawable drawable, Alignment alignment) {
        // Normal alignment or a null drawable returns null and leaves the bounds untouched.
        if ((drawable == null) || Alignment.Normal == alignment) {
            return null;
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Rect rect = drawable.getBounds();

        // For a 20x30 drawable, CenterBottom gives (-10,-30,10,0) and Center gives
        // (-10,-15,10,15). Integer halving drops a pixel on odd sizes: a width of 21 gives -10 to
        // 10.
        int halfWidth = rect.width() / 2;
        int top = -rect.height();
        int bottom = 0;

        if (alignment == Alignment.Center) {
            top =top/2;
            bottom = -top;
        }

        drawable.setBounds(-halfWidth, top, halfWidth, bottom);
        return drawable;
    }

    public static Drawable alignBottom(Drawable drawable) {
        // Records the mode for later constructors, then places the drawable's bottom-center on the
        // anchor.
        alignMode = 1;
        return applyAlignment(drawable, Alignment.CenterBottom);
    }

    public static Drawable alignCenter(Drawable drawable) {
        alignMode = 2;
        return applyAlignment(drawable, Alignment.Center);
    }

    public ItemOverlay(Drawable drawable) {
        showFocus = true;
        itemList = null;
        listener = null;
        focusIndex = -1;
        selectedIndex = -1;
        dragging = false;
        defaultDrawable = drawable;
        if (defaultDrawable == null) {
            defaultDrawable = new BitmapDrawable(ApiUtil.defaultMarker);
        }

        int width = defaultDrawable.getIntrinsicWidth();
        int height = defaultDrawable.getIntrinsicHeight();
        defaultDrawable.setBounds(0, 0, width, height);

        DrawableHelper shadowHelper = new DrawableHelper();
        // The shadow is made from the unaligned default; drawItem resets its bounds before each
        // use.
        focusDrawable = shadowHelper.createShadow(defaultDrawable);

        // Uses the last alignment any instance requested; if none has been requested yet, it
        // aligns to bottom-center.
        if (1 == alignMode) {
            alignBottom(defaultDrawable);
        } else if (2 == alignMode) {
            alignCenter(defaultDrawable);
        } else {
            alignBottom(defaultDrawable);
        }
    }
}
