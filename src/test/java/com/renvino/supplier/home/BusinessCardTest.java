/*
 * Checks the right menu's business card item from a loaded home screen. The item starts the card
 * screen with the shop url and a card image url. The image at that url is fetched and its QR code
 * decoded with zxing to show it encodes the shop url. The card screen's share popup must then send
 * that same image through IWXAPI. qrText turns the fetched picture into a luminance source for the
 * zxing decoder.
 */
package com.renvino.supplier.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.BusinessCardActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BusinessCardTest extends BackendTestBase {

	/** The text of the QR code in the picture at that url. */
	private static String qrText(String url) throws Exception {
		final BufferedImage image = ImageIO.read(new URL(url));
		LuminanceSource source = new LuminanceSource(image.getWidth(), image.getHeight()) {
			@Override
			public byte[] getRow(int y, byte[] row) {
				// Reuses the caller's buffer only when it can hold a whole row; a null or short
				// one gets a fresh array, which getMatrix relies on by passing null.
				byte[] line = row != null && row.length >= getWidth() ? row : new byte[getWidth()];
				for (int x = 0; x < getWidth(); x++) {
					// Keeps only the low eight bits of the packed RGB value, the blue channel, as
					// the grey level, which is enough to tell black modules from white ones.
					line[x] = (byte) (image.getRGB(x, y) & 0xFF);
				}
				return line;
			}

			@Override
			public byte[] getMatrix() {
				byte[] matrix = new byte[getWidth() * getHeight()];
				for (int y = 0; y < getHeight(); y++) {
					System.arraycopy(getRow(y, null), 0, matrix, y * getWidth(), getWidth());
				}
				return matrix;
			}
		};
		// the card is the code alone; without this hint zxing's finder misses some codes (about 1 port in 50)
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
	}

	/** J7: the right menu's card item shows the QR of the shop url and shares it to WeChat. */
	@Test
	public void cardIsTheQrOfTheShopUrlAndIsShared() throws Exception {
		loginAsSeedSupplier();
		HomeTest.notFirstRun();
		Activity home = HomeTest.loadedHome();
		home.findViewById(R.id.layout_right_slider_business_card_item).performClick();
		final Intent[] started = new Intent[1];
		// The card screen may start only after a network reply, so the test idles until an intent
		// appears; the one-element array lets the lambda hand that intent out.
		idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(BusinessCardActivity.class.getName(), started[0].getComponent().getClassName());
		String shopUrl = backend.baseUrl() + "/shop/501";
		assertEquals(shopUrl, started[0].getStringExtra("shopUrl"));
		String card = started[0].getStringExtra("imgUrl");
		assertEquals(shopUrl, qrText(card));

		Activity activity = Robolectric.buildActivity(BusinessCardActivity.class, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(card, activity.findViewById(R.id.img_view_business_card).getTag());
		activity.findViewById(R.id.button_share_business_bkg).performClick();
		// Counting first lets the test pick out the one message this share adds, whatever earlier
		// tests left in SENT.
		int shared = IWXAPI.SENT.size();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_image_view_icon_business_card_share_friends_icon).performClick();
		idleUntil(() -> IWXAPI.SENT.size() > shared);
		assertEquals(card, IWXAPI.SENT.get(shared).b.e.imageUrl);
	}
}
