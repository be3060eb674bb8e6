/*
 * Task that applies zoomLevel to the map controller and asks the ZoomAnimator for its next step;
 * subclasses override execute for other moves. It does nothing while mapContext is null, and it
 * clears owner after running, so it needs a new owner before it can run again.
 */
package com.tencent.mapapi.map;

class ZoomTask extends BaseTask {

    double  zoomLevel;
    protected ZoomAnimator owner;

    @Override
    final void reset() {
        owner = null;
    }

    void execute() {
        if (this.owner.mapContext != null) {
            owner.mapContext.controller.setZoomLevel(zoomLevel);
            owner.runNext(false);
            owner = null;
        }
    }

    @Override
    public void run() {
        execute();
    }

    public ZoomTask(ZoomAnimator animator) {
        zoomLevel = 0.0;
        owner = null;
        owner = animator;
    }
}
