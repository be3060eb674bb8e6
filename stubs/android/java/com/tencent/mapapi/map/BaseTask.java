/*
 * Map SDK stand-in (missing here): one step of a map animation, posted by ZoomAnimator; reset
 * lets go of what the step holds.
 */
package com.tencent.mapapi.map;

abstract class BaseTask implements Runnable {
	abstract void reset();
}
