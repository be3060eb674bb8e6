/*
 * Compares finder patterns by estimated module size and reduces the float difference to -1, 0 or
 * 1.
 */
package com.google.zxing.multi.qrcode.detector;

import com.google.zxing.common.Comparator;
import com.google.zxing.qrcode.detector.FinderPattern;

/**
 * Orders finder patterns by their estimated module size, largest first, so that
 * MultiFinderPatternFinder's size differences only grow along its loops.
 */
final class ModuleSizeComparator implements Comparator {

	public int compare(Object center1, Object center2) {
		// center1 is subtracted from center2, so a larger center1 gives a negative result and
		// sorts first.
		float value = ((FinderPattern) center2).getEstimatedModuleSize()
				- ((FinderPattern) center1).getEstimatedModuleSize();
		return value < 0.0f ? -1 : value > 0.0f ? 1 : 0;
	}
}
