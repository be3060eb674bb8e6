/*
 * Draws two QR codes of different sizes side by side onto one white greyscale buffer, wraps the
 * buffer as a zxing LuminanceSource and checks that QRCodeMultiReader decodes both texts from the
 * one image. The white fill must come before paint, because paint only darkens dark modules and
 * never writes light ones.
 */
package com.renvino.supplier.library;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;

/**
 * zxing's multi QR reader finds codes through the project's MultiFinderPatternFinder.
 */
public class MultiQrReaderTest {

	@Test
	public void readsBothCodesOfOneImage() throws Exception {
		BitMatrix first = new QRCodeWriter().encode("first shop", BarcodeFormat.QR_CODE, 120, 120);
		BitMatrix second = new QRCodeWriter().encode("second shop", BarcodeFormat.QR_CODE, 160, 160);
		// With the writer returning matrices of the requested sizes, 340 wide holds the first code
		// at x 10 to 129 and the second at 170 to 329, and 200 high holds y 40 to 159 and 20 to
		// 179, so the codes never overlap and paint never indexes past the buffer.
		final int width = 340, height = 200;
		final byte[] pixels = new byte[width * height];
		Arrays.fill(pixels, (byte) 255);
		paint(pixels, width, first, 10, 40);
		paint(pixels, width, second, 170, 20);
		LuminanceSource source = new LuminanceSource(width, height) {
			@Override
			public byte[] getRow(int y, byte[] row) {
				// Reuses the caller's row array when it is long enough, as the LuminanceSource
				// contract allows, and otherwise allocates a new one.
				byte[] out = row != null && row.length >= width ? row : new byte[width];
				System.arraycopy(pixels, y * width, out, 0, width);
				return out;
			}

			@Override
			public byte[] getMatrix() {
				return pixels;
			}
		};
		// The reader returns results in no fixed order, so the texts are sorted before the
		// comparison.
		Result[] results = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
		String[] texts = new String[results.length];
		for (int i = 0; i < results.length; i++) {
			texts[i] = results[i].getText();
		}
		Arrays.sort(texts);
		assertEquals(Arrays.asList("first shop", "second shop"), Arrays.asList(texts));
	}

	private static void paint(byte[] pixels, int width, BitMatrix code, int left, int top) {
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Row-major index: dark module (3,2) of the second code lands at
					// (20+2)*340+170+3 = 7653.
					pixels[(top + y) * width + left + x] = 0;
				}
			}
		}
	}
}
