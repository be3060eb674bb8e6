/*
 * Task that recenters the map on a stored point and then asks the ZoomAnimator owner for its next
 * step. After that it fires an optional Runnable and forwards an optional Message to that
 * message's handler. Call setTarget before run. If the owner's mapContext is null, nothing happens
 * and the callback and message stay pending.
 */
package com.tencent.mapapi.map;

import android.os.Message;

final class CenterMoveTask extends BaseTask {

    private GeoPoint target;
    protected ZoomAnimator owner = null;
    private Message message;
    private Runnable callback;

    public final void setTarget(int x, int y) {
        // Reuses the existing point instead of allocating one per move; x becomes the latitude and
        // y the longitude, both in E6 units.
        if (target == null) {
            target = new GeoPoint(x, y);
        } else {
            target.setLatitudeE6(x);
            target.setLongitudeE6(y);
        }
    }

    public final void setMessage(Message message) {
        this.message = message;
    }

    public final void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    final void reset() {
        target = null;
        owner = null;
    }

    final void applyMove() {
        if (this.owner.mapContext != null) {

            this.owner.mapContext.controller.getMapView().getController().setCenter(target);

            // 重绘地图
            owner.runNext(false);

            if (callback != null) {
                callback.run();
                // The callback and message are cleared after use, so each fires once.
                callback = null;
            }
            if (message != null) {
                message.getTarget().sendMessage(message);
                message = null;
            }
            // reset nulls target and owner, so this task must not be run again without a new owner
            // and target.
            reset();
        }
    }

    @Override
    public final void run() {
        applyMove();
    }

    public CenterMoveTask(ZoomAnimator animator) {
        target = null;
        owner = null;
        message = null;
        callback = null;
        owner = animator;
    }
}
