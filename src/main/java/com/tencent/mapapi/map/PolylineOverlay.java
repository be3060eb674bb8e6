/*
 * Draws a polyline: a dot at the first entry of points, then one Path that is built once and
 * cached until clearCachedPath. To build the path, each segment's points are projected to pixels,
 * and segments whose bounding corners fall off-screen keep only their first and last points. Only
 * pieces that lie on screen, or whose line between consecutive points crosses the screen, are
 * kept, and a new subpath starts after off-screen stretches. Nothing is drawn on the shadow pass.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.List;

public class PolylineOverlay extends Overlay {
	/**
	 * Each entry is a PolylineSegment: its points are drawn and its boundStart/boundEnd corners
	 * decide visibility. Null entries and empty segments are skipped.
	 */
	public List segments;
	private List points;
	private MapView mapView;
	/**
	 * Holds pixel positions fixed when it was built; null means the path is rebuilt on the next
	 * draw.
	 */
	private Path cachedPath;

	private Paint linePaint;
	private Paint dotPaint;

	/**
	 * Drops the cached path so the next draw projects all the points again.
	 */
	final void clearCachedPath() {
		if (this.cachedPath != null) {
			this.cachedPath.reset();
			this.cachedPath = null;
		}
	}


	@Override
	public void draw(Canvas canvas, MapView view, boolean shadow) {
		// A null or empty points list draws neither the dot nor the path.
		if (!shadow && this.points != null) {
			List points = this.points;
			if (!points.isEmpty()) {
				Point firstPixel = view.getProjection().toPixels((GeoPoint) points.get(0), null);
				canvas.drawCircle(firstPixel.x, firstPixel.y, 2.0F, this.dotPaint);
				// When segments is null or empty, the result is null and is cached as null, so the
				// rebuild is tried again on every draw.
				if (this.cachedPath == null) {
					Path path;
					if (this.segments == null) {
						path = null;
					} else {
						int segmentCount = this.segments.size();
						if (segmentCount == 0) {
							path = null;
						} else {
							// 是否需要开始一段新的路径
							boolean startNew = true;
							Point current = null;
							Point previous = null;
							// 上一个点是否在屏幕内
							boolean lastInside = false;
							// 上一条线段是否穿过屏幕
							boolean lastCrossed = false;
							path = null;
							Path segmentPath = null;
							for (int s = 0; s < segmentCount; s++) {
								PolylineSegment segment = (PolylineSegment) this.segments.get(s);
								if (segment != null) {
									int pointCount = segment.points.size();
									if (pointCount != 0) {
										// 根据分段的外包矩形判断是否可见
										boolean visible;
										if (segment == null) {
											visible = false;
										} else {
											GeoPoint start = segment.boundStart;
											GeoPoint end = segment.boundEnd;
											// Projects both corners and tests the start against
											// the span. For example, with width 480, height 800,
											// start (-100, 50) and end (60, 200), the span is 160
											// by 150; -100 >= -160 and 50 >= -150, both within
											// bounds, so the segment is visible. A missing corner
											// makes it invisible.
											if (start != null && end != null) {
												Point startPixel = mapView.getProjection().toPixels(start, null);
												Point endPixel = mapView.getProjection().toPixels(end, null);
												int width = mapView.getMapContext().engine.getWidth();
												int height = mapView.getMapContext().engine.getHeight();
												int spanX = endPixel.x - startPixel.x;
												int spanY = endPixel.y - startPixel.y;
												visible = startPixel.x >= -spanX && startPixel.x <= width
														&& startPixel.y >= -spanY && startPixel.y <= height;
											} else {
												visible = false;
											}
										}
										for (int k = 0; k < pointCount; k++) {
											// 不可见的分段只取首尾两点
											if (k != 0 && !visible) {
												k = pointCount - 1;
											}
											GeoPoint geo = (GeoPoint) segment.points.get(k);
											if (geo != null) {
												// previous carries the last projected pixel across
												// segment boundaries too, reusing one Point object.
												if (current != null) {
													if (previous == null) {
														previous = new Point(current.x, current.y);
													} else {
														previous.x = current.x;
														previous.y = current.y;
													}
												}
												current = mapView.getProjection().toPixels(geo, null);
												if (current != null) {
													// Strictly inside the screen: a point exactly on an
													// edge counts as outside. Points of invisible
													// segments always take the off-screen branch.
													if (visible && current != null && current.x > 0
															&& current.x < mapView.getMapContext().engine.getWidth()
															&& current.y > 0
															&& current.y < mapView.getMapContext().engine.getHeight()) {
														if (startNew) {
															segmentPath = new Path();
															// A new subpath starts at the previous point when
															// there is one, so the line entering the screen from
															// outside is drawn.
															if (previous == null) {
																segmentPath.moveTo(current.x, current.y);
															} else {
																segmentPath.moveTo(previous.x, previous.y);
																segmentPath.lineTo(current.x, current.y);
															}
															startNew = false;
														} else {
															segmentPath.lineTo(current.x, current.y);
														}
														lastInside = true;
													} else {
														// Both this point and the last one are off-screen,
														// so the line is kept only if it passes through the
														// screen.
														if (!lastInside) {
															// 判断上一点到当前点的线段是否穿过屏幕
															boolean crosses = false;
															// Rejects lines whose ends are both left of, both
															// above, both right of or both below the screen.
															if (previous != null && current != null
																	&& (previous.x >= 0 || current.x >= 0)
																	&& (previous.y >= 0 || current.y >= 0)) {
																int width = mapView.getMapContext().engine.getWidth();
																if (previous.x <= width || current.x <= width) {
																	int height = mapView.getMapContext().engine.getHeight();
																	if (previous.y <= height || current.y <= height) {
																		// A vertical line that passed the box checks counts
																		// as crossing.
																		if (previous.x == current.x) {
																			crosses = true;
																		} else {
																			// Writes the line as y = slope*x + intercept and
																			// tests the left edge, right edge, top and bottom in
																			// turn. For example, previous (-10, 100) and current
																			// (500, 300) give slope ≈ 0.39 and intercept ≈
																			// 103.9, which lies within the height, so the line
																			// crosses.
																			float slope = (float) (current.y - previous.y)
																					/ (current.x - previous.x);
																			float intercept = previous.y - previous.x * slope;
																			if (intercept >= 0.0F && intercept <= height) {
																				crosses = true;
																			} else {
																				float rightY = width * slope + intercept;
																				if (rightY >= 0.0F && rightY <= height) {
																					crosses = true;
																				} else {
																					float topX = -intercept / slope;
																					if (topX >= 0.0F && topX <= width) {
																						crosses = true;
																					} else {
																						float bottomX = (height - intercept) / slope;
																						if (bottomX >= 0.0F && bottomX <= width) {
																							crosses = true;
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
															if (crosses) {
																// lastCrossed means the subpath already ends at
																// previous, so only current is appended; otherwise
																// previous is added first.
																if (startNew) {
																	segmentPath = new Path();
																	segmentPath.moveTo(previous.x, previous.y);
																	segmentPath.lineTo(current.x, current.y);
																	startNew = false;
																} else if (lastCrossed) {
																	segmentPath.lineTo(current.x, current.y);
																} else {
																	segmentPath.lineTo(previous.x, previous.y);
																	segmentPath.lineTo(current.x, current.y);
																}
																lastCrossed = true;
															} else {
																lastCrossed = false;
															}
															// An off-screen point after another off-screen point
															// closes the subpath into path and makes the next
															// kept point open a new one, so separated pieces are
															// not joined.
															if (segmentPath != null && !startNew) {
																if (path == null) {
																	path = new Path();
																}
																path.addPath(segmentPath);
															}
															startNew = true;
														} else {
															segmentPath.lineTo(current.x, current.y);
															lastCrossed = true;
														}
														lastInside = false;
													}
												}
											}
										}
									}
								}
							}
							// Appends a subpath that was still open when the last point was
							// reached.
							if (!startNew && segmentPath != null) {
								if (path == null) {
									path = new Path();
								}
								path.addPath(segmentPath);
							}
						}
					}
					// Cached even when null.
					this.cachedPath = path;
				}
				if (this.cachedPath != null) {
					canvas.drawPath(this.cachedPath, this.linePaint);
				}
			}
		}
	}

}
