/*
 * Animates map moves and zooms as a queue of tasks posted one at a time to an Android Handler.
 * moveTo, zoomIn, zoomOut and moveToPixel fill tasks and call runNext, which removes the head and
 * posts it; with nothing left it clears the controller's animating flag. setMapContext must be
 * called before those methods, which read the controller and tileGrid through mapContext. After
 * destroy the queue methods return early because tasks is null.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ZoomAnimator
{
  private Handler handler = null;
  private List tasks = null;
  MapContext mapContext = null;
  /**
   * Number of steps queued by each zoom animation, and the upper limit on moveTo steps.
   */
  private final int maxSteps = 16;
  /**
   * Milliseconds runNext waits before posting when not asked to post at once.
   */
  private final int delay = 10;
  /**
   * Pixels covered by one moveTo step.
   */
  private final int pixelStep = 15;
  
  /**
   * Queues 16 zoom tasks starting from 2^nstep, so nstep 2 starts at 4.0. Slots 15 down to 1 get
   * the ratio of the current value to ApiUtil.nextScale(current, i * 10) as the value advances,
   * and slot 0 gets the last value reached; tasks are queued in slot order, so that last value
   * runs first.
   */
  private void addZoomInSteps(int nstep)
  {
    double[] steps = new double[maxSteps];
    double targetLevel = Math.pow(2.0D, nstep);
    double nowLevel = targetLevel;
    for (int i = 1; i < maxSteps; i++)
    {
      double newUp = ApiUtil.nextScale(nowLevel, i * 10);
      double newDown = nowLevel;
      steps[(maxSteps - i)] = findInterimLevel(newUp, newDown);
      nowLevel = newUp;
    }
    steps[0] = nowLevel;
    for (int i = 0; i < maxSteps; i++) {
      addTask(steps[i]);
    }
  }

  /**
   * Divides the lower value by the upper, so 2.0 and 4.0 give 0.5.
   */
  private static double findInterimLevel(double newup, double newdown) {
    return newdown / newup;
  }

  /**
   * Same as addZoomInSteps but starting from 0.5^nstep, so nstep 1 starts at 0.5.
   */
  private void addZoomOutSteps(int p_nstep)
  {
    double[] steps = new double[maxSteps];
    double targetLevel = Math.pow(0.5D, p_nstep);
    double nowLevel = targetLevel;
    for (int i = 1; i < maxSteps; i++)
    {
      double newUp = ApiUtil.nextScale(nowLevel, i * 10);
      double newDown = nowLevel;
      steps[(maxSteps - i)] = findInterimLevel(newUp, newDown);
      nowLevel = newUp;
    }
    steps[0] = nowLevel;
    for (int i = 0; i < maxSteps; i++) {
      addTask(steps[i]);
    }
  }
  
  private void addTask(double p_level)
  {
    ZoomTask task = new ZoomTask(this);
    task.zoomLevel = p_level;
    this.tasks.add(task);
  }
  
  /**
   * Removes every pending post before resetting the queued tasks, so none of them runs afterwards.
   */
  public final void cancel()
  {
    if (this.tasks == null) {
      return;
    }
    this.handler.removeCallbacksAndMessages(null);
    int ntasks = this.tasks.size();
    for (int i = 0; i < ntasks; i++)
    {
      BaseTask task = (BaseTask)this.tasks.remove(0);
      if (task != null) {
        task.reset();
      }
    }
  }
  
  /**
   * Drops queued tasks and pending posts, then walks from the current center to p_point in equal
   * steps. The step count is the larger pixel distance from the center divided by 15, rounded up
   * and capped at 16: a target 100 px right and 40 px down gives 7. Intermediate tasks use rounded
   * increments, and the last one targets p_point exactly and carries the message and callback. A
   * target already on the center pixel gives 0 steps, so only the last task is queued.
   */
  public final void moveTo(GeoPoint p_point, Message p_msg, Runnable p_cb)
  {
    if ((this.tasks == null) || (p_point == null)) {
      return;
    }
    if (this.tasks.size() > 0) {
      this.tasks.clear();
    }
    this.handler.removeCallbacksAndMessages(null);
    GeoPoint nowPoint = this.mapContext.controller.getCenter();
    Point nowPos = this.mapContext.controller.getMapView().getProjection().toPixels(p_point, null);
    Point centerPos = this.mapContext.tileGrid.getCenterPixel();
    int distX = nowPos.x - centerPos.x;
    int distY = nowPos.y - centerPos.y;
    int absX = Math.abs(distX);
    int absY = Math.abs(distY);
    int maxDist = absX > absY ? absX : absY;
    int nstep = (int)Math.ceil(maxDist / (float) pixelStep);
    if (nstep > maxSteps) {
      nstep = maxSteps;
    }
    float changeX = p_point.getLongitude() - nowPoint.getLongitude();
    float changeY = p_point.getLatitude() - nowPoint.getLatitude();
    changeX /= nstep;
    changeY /= nstep;
    int incrX = Math.round(changeX);
    int incrY = Math.round(changeY);
    for (int i = 1; i < nstep; i++)
    {
      int x = nowPoint.getLongitude() + incrX * i;
      int y = nowPoint.getLatitude() + incrY * i;
      CenterMoveTask task = new CenterMoveTask(this);
      // setTarget takes latitude first, then longitude.
      task.setTarget(y, x);
      this.tasks.add(task);
    }
    CenterMoveTask task = new CenterMoveTask(this);
    task.setTarget(p_point.getLatitude(), p_point.getLongitude());
    if (p_msg != null) {
      task.setMessage(p_msg);
    }
    if (p_cb != null) {
      task.setCallback(p_cb);
    }
    this.tasks.add(task);
    runNext(true);
  }
  
  public final void setMapContext(MapContext p_ctx)
  {
    this.mapContext = p_ctx;
  }
  
  /**
   * Posts the next task at once or after delay milliseconds; a null head is removed without
   * posting anything.
   */
  public final void runNext(boolean p_immediate)
  {
    if (this.tasks == null) {
      return;
    }
    if (this.tasks.size() <= 0)
    {
      this.mapContext.controller.setAnimating(false);
      return;
    }
    BaseTask next = (BaseTask)this.tasks.remove(0);
    if (next != null) {
      if (p_immediate) {
        this.handler.post(next);
      } else {
        this.handler.postDelayed(next, delay);
      }
    }
  }
  
  /**
   * Returns false without queuing when controller.getZoom() equals getTargetZoom(); otherwise the
   * steps are appended after any tasks already queued.
   */
  public final boolean zoomIn(int p_nstep)
  {
    if (this.tasks == null) {
      return false;
    }
    int targetLevel = this.mapContext.controller.getZoom();
    int nowlevel = this.mapContext.controller.getTargetZoom();
    if (nowlevel == targetLevel) {
      return false;
    }
    addZoomInSteps(p_nstep);
    runNext(true);
    return true;
  }
  
  /**
   * Queues a move to the pixel, one level of zoom steps, then a move back to the view center; on a
   * 480 by 800 view that center is 240, 400. Uses the same guard as zoomIn.
   */
  public final boolean moveToPixel(int p_x, int p_y)
  {
    if (this.tasks == null) {
      return false;
    }
    int targetLevel = this.mapContext.controller.getZoom();
    int nowlevel = this.mapContext.controller.getTargetZoom();
    if (nowlevel == targetLevel) {
      return false;
    }
    PixelMoveTask zoomInTask = new PixelMoveTask(this);
    zoomInTask.setPixel(p_x, p_y);
    this.tasks.add(zoomInTask);
    addZoomInSteps(1);
    int centerX = this.mapContext.controller.getWidth() / 2;
    int centerY = this.mapContext.controller.getHeight() / 2;
    PixelMoveTask movebackTask = new PixelMoveTask(this);
    movebackTask.setPixel(centerX, centerY);
    this.tasks.add(movebackTask);
    runNext(true);
    return true;
  }
  
  /**
   * Returns false without queuing when getZoom() equals getPendingZoom().
   */
  public final boolean zoomOut(int p_nstep)
  {
    if (this.tasks == null) {
      return false;
    }
    int nowlevel = this.mapContext.controller.getZoom();
    int pendingLevel = this.mapContext.controller.getPendingZoom();
    if (pendingLevel == nowlevel) {
      return false;
    }
    addZoomOutSteps(p_nstep);
    runNext(true);
    return true;
  }
  
  public final void destroy()
  {
    cancel();
    this.tasks = null;
    this.handler = null;
    this.mapContext = null;
  }
  
  /**
   * The no-argument Handler attaches to the constructing thread's Looper, so tasks run on that
   * thread.
   */
  public ZoomAnimator()
  {
    if (this.handler == null) {
      this.handler = new Handler();
    }
    if (this.tasks == null) {
      this.tasks = new ArrayList();
    }
  }
}
