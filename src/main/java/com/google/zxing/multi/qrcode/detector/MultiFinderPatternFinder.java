package com.google.zxing.multi.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.Collections;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.google.zxing.qrcode.detector.FinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * This class attempts to find finder patterns in a QR Code. Finder patterns are
 * the square markers at three corners of a QR Code.
 * </p>
 * 
 * <p>
 * This implementation extends FinderPatternFinder and adds support for
 * multiple finder patterns (for multiple qrs).
 * </p>
 */
final class MultiFinderPatternFinder extends FinderPatternFinder {

	private static final FinderPatternInfo[] EMPTY_RESULT_ARRAY = new FinderPatternInfo[0];

	/**
	 * <p>
	 * Creates a finder that will search the image for three finder patterns.
	 * </p>
	 * 
	 * @param image
	 *            image to search
	 */
	MultiFinderPatternFinder(BitMatrix image) {
		super(image);
	}

	/**
	 * Returns every candidate triplet that passes the size and geometry checks. Throws
	 * NotFoundException if there are fewer than 3 candidates or no triplet passes.
	 */
	private FinderPattern[][] selectBestPatterns()
			throws NotFoundException {

		Vector possibleCenters = getPossibleCenters();
		int startSize = possibleCenters.size();

		if (startSize < 3) {
			// Couldn't find three finder patterns (7x7 fixed pattern) -
			// meaning we don't even have enough pixels to make one single
			// QRCode
			throw NotFoundException.getNotFoundInstance();
		} else if (startSize == 3) {
			// fast path, there are only 3 patterns at all...
			// We have a qr code
			FinderPattern[][] ans = new FinderPattern[1][];
			ans[0] = new FinderPattern[] {
					(FinderPattern) possibleCenters.elementAt(0),
					(FinderPattern) possibleCenters.elementAt(1),
					(FinderPattern) possibleCenters.elementAt(2) };
			return ans;
		} else {
			// we have more than we need, validate each one...

			Collections.insertionSort(possibleCenters, new ModuleSizeComparator());

			Vector validFPs = new Vector();

			// The bounds leave room for j and k after i. Null entries are skipped at every level.
			for (int i = 0; i < startSize - 2; i++) {

				FinderPattern fpi = (FinderPattern) possibleCenters.elementAt(i);
				if (fpi == null) {
					continue;
				}

				for (int j = i + 1; j < startSize - 1; j++) {
					FinderPattern fpj = (FinderPattern) possibleCenters
							.elementAt(j);
					if (fpj == null) {
						continue;
					}

					float diffModSize = (fpi.getEstimatedModuleSize() - fpj
							.getEstimatedModuleSize())
							/ Math.min(fpi.getEstimatedModuleSize(),
									fpj.getEstimatedModuleSize());

					// Two sizes are compatible unless both differ by more than 0.5 and the
					// relative difference is at least 5%. For example, 10 and 10.4 pass on the
					// absolute test, while 10 and 11 (diff 1, ratio 0.1) break. The break relies
					// on the sort order.
					if (Math.abs(fpi.getEstimatedModuleSize()
							- fpj.getEstimatedModuleSize()) > 0.5f
							&& diffModSize >= 0.05f) {

						// break from j iterator, because if diff in
						// subsequent loops will be only bigger
						break;

					} else {

						for (int k = j + 1; k < startSize; k++) {

							FinderPattern fpk = (FinderPattern) possibleCenters
									.elementAt(k);
							if (fpk == null) {
								continue;
							}

							diffModSize = (fpj.getEstimatedModuleSize() - fpk
									.getEstimatedModuleSize())
									/ Math.min(fpj.getEstimatedModuleSize(),
											fpk.getEstimatedModuleSize());

							if (Math.abs(fpj.getEstimatedModuleSize()
									- fpk.getEstimatedModuleSize()) > 0.5f
									&& diffModSize >= 0.05f) {

								// break from k iterator, because if diff in
								// subsequent loops will be only bigger
								break;

							} else {

								// All three are within acceptable
								// difference. Check their geometry

								FinderPattern[] patternTriplet = new FinderPattern[] {
										fpi, fpj, fpk };

								ResultPoint.orderBestPatterns(patternTriplet);
								FinderPatternInfo info = new FinderPatternInfo(
										patternTriplet);

								float dA = ResultPoint.distance(
										info.getTopLeft(),
										info.getBottomLeft());
								float dC = ResultPoint.distance(
										info.getTopRight(),
										info.getBottomLeft());
								float dB = ResultPoint.distance(
										info.getTopLeft(), info.getTopRight());
								// The legs should be near equal and the third side near the
								// hypotenuse. For example, with dA = dB = 100 and module size 2,
								// count = 50 and dCpy ≈ 141.4.
								float estimatedModuleCount = (dA + dB)
										/ fpi.getEstimatedModuleSize() / 2.0f;
								// expected length of the hypotenuse
								float dCpy = (float) Math.sqrt(dB * dB + dA * dA);

								// Rejects module counts outside 9..180 and leg or hypotenuse
								// mismatches of 10% or more.
								if (estimatedModuleCount > 180.
										|| estimatedModuleCount < 9.
										|| Math.abs((dA - dB)
												/ Math.min(dA, dB)) >= 0.1f
										|| Math.abs((dC - dCpy)
												/ Math.min(dC, dCpy)) >= 0.1f) {

									// location is too little/too much or too
									// far out of whack with an
									// isosceles
									// right triangle, so continue to next set
									// of
									// candidates...
									continue;

								} else {

									// Triplets are not exclusive. One pattern may appear in
									// several accepted triplets.
									validFPs.addElement(patternTriplet);

								}
							}
						}
					}
				}
			}

			if (validFPs.isEmpty()) {
				throw NotFoundException.getNotFoundInstance();
			} else {
				FinderPattern[][] bestPatterns = new FinderPattern[validFPs
						.size()][];
				for (int i = 0; i < validFPs.size(); i++) {
					bestPatterns[i] = (FinderPattern[]) validFPs.elementAt(i);
				}
				return bestPatterns;
			}

		}

	}

	/**
	 * This method attempts to find as many finder patterns as it can. It
	 * traverses vertically the image, finds possible centers and then stores
	 * them until it finishes. Afterward, it picks sets of 3 patterns from the
	 * list and returns them for decoding.
	 * 
	 * @param hints
	 *            optional hints map
	 * @return the found pattern sets
	 */
	public FinderPatternInfo[] findMulti(Hashtable hints)
			throws NotFoundException {

		boolean tryHarder = hints != null
				&& hints.containsKey(DecodeHintType.TRY_HARDER);
		BitMatrix image = getImage();
		int maxI = image.getHeight();
		int maxJ = image.getWidth();
		// Assume that largest finder pattern takes up 3/228th the height of the
		// image.
		int iSkip = (int) (maxI / 228.0f * 3.0f);

		// Scans every iSkip-th row. For example, height 1140 gives 15 and height 200 gives 2,
		// raised to 3. TRY_HARDER always uses 3.
		if (iSkip < MIN_SKIP || tryHarder) {
			iSkip = MIN_SKIP;
		}

		final int stateCount[] = new int[5];
		// stateCount holds run lengths black, white, black, white, black. currentState is the
		// index being filled, and odd means white.
		for (int i = iSkip - 1; i < maxI; i += iSkip) {
			// Get a row of black/white values
			stateCount[0] = 0;
			stateCount[1] = 0;
			stateCount[2] = 0;
			stateCount[3] = 0;
			stateCount[4] = 0;
			int currentState = 0;
			for (int j = 0; j < maxJ; j++) {
				if (image.get(j, i)) {
					// Black pixel
					if ((currentState & 1) == 1) { // Counting white pixels
						currentState++;
					}
					stateCount[currentState]++;
				} else { // White pixel
					if ((currentState & 1) == 0) { // Counting black pixels
						if (currentState == 4) { // A winner?
							if (foundPatternCross(stateCount)) { // Yes
								boolean confirmed = handlePossibleCenter(
										stateCount, i, j);
								if (!confirmed) {
									// Skip the rest of this white run. The j-- lets the loop's j++
									// land on the next black pixel.
									do { // Advance to next black pixel
										j++;
									} while (j < maxJ && !image.get(j, i));
									j--; // back up to that last white pixel
								}
								// Clear state to start looking again
								currentState = 0;
								stateCount[0] = 0;
								stateCount[1] = 0;
								stateCount[2] = 0;
								stateCount[3] = 0;
								stateCount[4] = 0;
							} else { // No, shift counts back by two
								// Keep the last black-white-black runs as the new first three. The
								// current white pixel starts run 3 with a count of 1.
								stateCount[0] = stateCount[2];
								stateCount[1] = stateCount[3];
								stateCount[2] = stateCount[4];
								stateCount[3] = 1;
								stateCount[4] = 0;
								currentState = 3;
							}
						} else {
							stateCount[++currentState]++;
						}
					} else { // Counting white pixels
						stateCount[currentState]++;
					}
				}
			}
			// A pattern ending at the right edge never sees a closing white pixel, so it is
			// checked here with j = maxJ.
			if (foundPatternCross(stateCount)) {
				handlePossibleCenter(stateCount, i, maxJ);
			}
		}
		FinderPattern[][] patternInfoArray = selectBestPatterns();
		Vector results = new Vector();
		for (int i = 0; i < patternInfoArray.length; i++) {
			FinderPattern[] patternInfo = patternInfoArray[i];

			// The single-triplet fast path returns candidates unordered, so each set is ordered
			// here.
			ResultPoint.orderBestPatterns(patternInfo);
			results.addElement(new FinderPatternInfo(patternInfo));
		}

		FinderPatternInfo[] returnVal = results.isEmpty() ? EMPTY_RESULT_ARRAY
				: new FinderPatternInfo[results.size()];

		for (int i = 0; i < results.size(); i++) {
			returnVal[i] = (FinderPatternInfo) results.elementAt(i);
		}

		return returnVal;
	}

}
