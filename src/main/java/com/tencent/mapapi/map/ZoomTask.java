package com.tencent.mapapi.map;

class ZoomTask extends BaseTask {

    /**
     * Must be set before run; it is passed unchanged to setZoomLevel.
     */
    double  zoomLevel;
    protected MapContext owner;

    @Override
    final void reset() {
        owner = null;
    }

    void execute() {
        // Skipped when there is no map. After one apply, owner is cleared, so the task is
        // single-use.
        if (this.owner.map != null) {
            owner.map.core.setZoomLevel(zoomLevel);
            owner.redraw(false);
            owner = null;
        }
    }

    @Override
    public void run() {
        execute();
    }

    public ZoomTask(MapContext mapContext) {
        zoomLevel = 0.0;
        owner = null;
        owner = mapContext;
    }
}
