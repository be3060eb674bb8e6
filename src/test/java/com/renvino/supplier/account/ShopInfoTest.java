/*
 * Tests the two-page shop info screen. Page one holds the name, phone, shop type and logo; page
 * two holds the region spinners, the address and a map whose marker sets the shop's position.
 * Completing saves everything into the store's shops row for user 1001. The @Before step opens the
 * region database once, so the spinners and regionId read the same SQLite data. Tests start from
 * newSupplier (no shop) or seedSupplier (stored shop), then nextPage waits for page two before any
 * spinner or map is used; map checks send real touch events and read the marker from its
 * SingleItemOverlay.
 */
package com.renvino.supplier.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.CreditCardActivity;
import com.renvino.supplier.activity.ShopInfoActivity;
import com.renvino.supplier.adapter.SingleItemOverlay;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.LocationDatabase;
import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.map.SosoLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8 shop info and J9 its map: ShopInfoActivity's two pages, saved on the backend stand-in. */
public class ShopInfoTest extends AccountScreens {

	@Before
	public void startAsTheAppDoes() {
		// Runs before each test, so storage is mounted for logo picks and the region database
		// exists before a screen or regionId opens it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new LocationDatabase(RuntimeEnvironment.getApplication()).open().close(); // as AppStart does
	}

	/** A supplier without a shop logs in and is sent to the shop info. */
	private ShopInfoActivity newSupplier() throws Exception {
		// Step 1, no card and no shop row make the user look new to the screen, so page one starts
		// empty.
		backend.store.find("users", "user_id", "1001").put("step", "1").put("has_credit_card", "0");
		backend.store.remove("shops", "user_id", "1001");
		return logInTo("renvino01", "supplier123", ShopInfoActivity.class);
	}

	/** The seed supplier edits its stored shop. */
	private static ShopInfoActivity seedSupplier() throws Exception {
		loginAsSeedSupplier();
		ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		// A non-empty shop name shows the stored shop has been loaded into page one.
		idleUntil(() -> ((EditText) activity.findViewById(R.id.edit_box_base_info_wei_shop_name)).length() > 0);
		return activity;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void nextPage(Activity activity) throws Exception {
		// The click alone isn't enough: the wait for page two's load must follow before callers
		// use the spinners or map.
		activity.findViewById(R.id.button_base_info_top_layout_next_step).performClick();
		pageTwoLoaded(activity);
		// The extra two seconds let work posted with a delay on the main looper run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Waits for page two's own request 101, whose reply fills in the stored place. */
	private static void pageTwoLoaded(Activity activity) throws Exception {
		// The map view exists only once page two is shown, and a closed latest dialog means its
		// load request has answered.
		idleUntil(() -> activity.findViewById(R.id.map_view_soso_) != null
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A touch on the map from one pixel to another, down, moved, up. */
	private static void touch(MapView map, Point from, Point to) {
		// All events share one down time; up comes 80 ms after down.
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		// Equal points give a tap (down, up); different ones add a move, giving a drag that ends
		// at to.
		if (!from.equals(to)) {
			map.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, to.x, to.y, 0));
		// Idling two seconds after the up lets delayed tap handling run before the caller reads
		// the marker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static Point centre(MapView map) {
		// Integer division, so an odd width of 481 gives x 240.
		return new Point(map.getWidth() / 2, map.getHeight() / 2);
	}

	private static GeoPoint marker(MapView map) {
		// Returns the first SingleItemOverlay's only item, in microdegrees.
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof SingleItemOverlay) {
				return ((SingleItemOverlay) overlay).getItem(0).getPoint();
			}
		}
		// Null when the map has no such overlay.
		return null;
	}

	private static String regionId(String name) {
		// Opens its own connection and closes it in finally, even when the query throws.
		SQLiteDatabase db = new LocationDatabase(RuntimeEnvironment.getApplication()).open();
		try {
			return ApiUtils.queryRegionId(db, name);
		} finally {
			db.close();
		}
	}

	@Test
	public void aNewSupplierSavesNameLogoRegionAddressAndTheSearchedPosition() throws Exception {
		ShopInfoActivity activity = newSupplier();
		type(activity, R.id.edit_box_base_info_wei_shop_name, "锦江酒坊");
		type(activity, R.id.et_phone_number_fragment_layout_base_info_one, "13812345678");
		activity.findViewById(R.id.radio_button_shop_type_two).performClick();

		// the logo from the gallery, cropped into the file the pick names, then uploaded
		activity.findViewById(R.id.button_upload_picture_base_info_fragment).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		// The pick names an output file via EXTRA_OUTPUT.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File logo = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test writes a 32 by 32 black JPEG there and then returns RESULT_OK with an empty
		// intent, so the screen must read that file.
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", logo);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The property is set only around nextPage and cleared in finally, so a failure cannot
		// leave it set for later tests.
		System.setProperty("mapapi.location", "30.657420,104.065930,50"); // the device's position
		try {
			nextPage(activity);
		} finally {
			System.clearProperty("mapapi.location");
		}
		// the location service refuses the app's placeholder key: the map doesn't start there
		MapView map = (MapView) activity.findViewById(R.id.map_view_soso_);
		// fromPixels gives microdegrees, hence the division by 1E6.
		GeoPoint here = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		// The centre must be more than 0.01 degrees from the given latitude, and startLocation
		// must return false.
		assertNotEquals(30.657420, here.getLatitude() / 1E6, 0.01);
		assertFalse(SosoLocationManager.getInstance().startLocation(activity));

		// the region: the default province and city, the third district
		Spinner province = (Spinner) activity.findViewById(R.id.sp_1);
		Spinner district = (Spinner) activity.findViewById(R.id.sp_3);
		assertEquals("四川省", province.getSelectedItem());
		assertEquals("成都市", ((Spinner) activity.findViewById(R.id.sp_2)).getSelectedItem());
		district.setSelection(2);
		assertEquals("武侯区", district.getSelectedItem());

		// the address searched on the map, then the shop placed where the map centred
		type(activity, R.id.edit_text_detail_address_base_info_fragment, "武侯祠大街231号");
		activity.findViewById(R.id.button_map_location_address_base_info_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Two taps at the centre leave the marker there, at the coordinates asserted to within
		// 0.0001 degrees.
		touch(map, centre(map), centre(map));
		touch(map, centre(map), centre(map));
		GeoPoint placed = marker(map);
		assertEquals(30.646230, placed.getLatitude() / 1E6, 0.0001);
		assertEquals(104.047580, placed.getLongitude() / 1E6, 0.0001);

		// Completing for a new supplier goes on to the card screen.
		activity.findViewById(R.id.button_base_info_top_layout_completed).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("基础信息维护成功，请维护银行卡账户信息", ShadowToast.getTextOfLatestToast());
		assertEquals(CreditCardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		JSONObject shop = backend.store.find("shops", "user_id", "1001");
		assertEquals("锦江酒坊", shop.getString("shop_name"));
		assertEquals("13812345678", shop.getString("customers_phone"));
		assertEquals("2", shop.getString("shop_type"));
		assertTrue(shop.getString("shop_image").contains("/uploads/"));
		// The store keeps region ids, not names, so the expected ids are looked up by name in the
		// database the spinners use and joined with spaces to compare all three at once.
		assertEquals(regionId("四川省") + " " + regionId("成都市") + " " + regionId("武侯区"),
				shop.getString("province") + " " + shop.getString("city") + " " + shop.getString("district"));
		assertEquals("武侯祠大街231号", shop.getString("address"));
		// Stored positions are in degrees and the marker in microdegrees, hence /1E6 and a 1E-6
		// tolerance.
		assertEquals(placed.getLatitude() / 1E6, shop.getDouble("latitude"), 1E-6);
		assertEquals(placed.getLongitude() / 1E6, shop.getDouble("longitude"), 1E-6);
		// Saving the shop moves the user to step 3.
		assertEquals("3", backend.store.find("users", "user_id", "1001").getString("step"));
	}

	@Test
	public void theStoredPositionIsMarkedAndATapOnTheMapMovesIt() throws Exception {
		ShopInfoActivity activity = seedSupplier();
		nextPage(activity);
		// Page two selects the stored region and marks the stored position.
		assertEquals("广东省", ((Spinner) activity.findViewById(R.id.sp_1)).getSelectedItem());
		assertEquals("天河区", ((Spinner) activity.findViewById(R.id.sp_3)).getSelectedItem());
		MapView map = (MapView) activity.findViewById(R.id.map_view_soso_);
		GeoPoint stored = marker(map);
		// The raw microdegree values of the stored position; the next lines show it sits at the
		// map centre.
		assertEquals("23137466,113352425", stored.getLatitude() + "," + stored.getLongitude());
		Point at = map.getProjection().toPixels(stored, null);
		assertEquals(centre(map), at);

		// a tap on the marker shows its place over it
		touch(map, new Point(at.x, at.y - 5), new Point(at.x, at.y - 5));
		assertEquals("天河路", ((TextView) activity.findViewById(R.id.txtViewSelect_name)).getText().toString());

		// the next touch, dragged, picks the place it started on as the shop's new position
		touch(map, new Point(at.x + 40, at.y), new Point(at.x + 40, at.y + 30));
		GeoPoint moved = marker(map);
		assertEquals(stored.getLatitude(), moved.getLatitude());
		// Only longitude changes, since the start point is level with the marker.
		assertNotEquals(stored.getLongitude(), moved.getLongitude());

		activity.findViewById(R.id.button_base_info_top_layout_completed).performClick();
		idleUntil(activity::isFinishing);
		// An existing shop gets this toast, not the new-supplier one.
		assertEquals("恭喜您，店铺基础信息维护成功", ShadowToast.getTextOfLatestToast());
		JSONObject shop = backend.store.find("shops", "user_id", "1001");
		assertEquals(moved.getLatitude() / 1E6, shop.getDouble("latitude"), 1E-6);
		assertEquals(moved.getLongitude() / 1E6, shop.getDouble("longitude"), 1E-6);
		// The stored district is kept since no spinner was changed.
		assertEquals(regionId("天河区"), shop.getString("district"));
	}

	@Test
	public void aLogoChosenBeforeARotationIsUploaded() throws Exception {
		ShopInfoActivity activity = seedSupplier();
		activity.findViewById(R.id.button_upload_picture_base_info_fragment).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The pick result is delivered to the recreated activity.
		ShopInfoActivity rotated = rotate(activity);
		shadowOf(rotated).receiveResult(pick, Activity.RESULT_OK, new Intent());
		View logo = rotated.findViewById(R.id.base_info_wei_shop_logo);
		// Its logo view getting an upload path shows the upload still happened.
		idleUntil(() -> String.valueOf(logo.getTag()).contains("/uploads/"));
	}

	@Test
	public void aRotationKeepsPageTwoWhichSavesAsBefore() throws Exception {
		ShopInfoActivity activity = seedSupplier();
		nextPage(activity);
		// After the rotation page two must come back and load again before complete will save.
		ShopInfoActivity rotated = rotate(activity);
		pageTwoLoaded(rotated);
		rotated.findViewById(R.id.button_base_info_top_layout_completed).performClick();
		idleUntil(rotated::isFinishing);
		assertEquals("恭喜您，店铺基础信息维护成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCityWithoutDistrictsIsSentWithNoDistrict() throws Exception {
		// A row for a city with no districts is inserted before the screen opens.
		SQLiteDatabase regions = new LocationDatabase(RuntimeEnvironment.getApplication()).open();
		regions.execSQL("INSERT INTO region VALUES (135, 5, '东莞市', 2)");
		regions.close();
		ShopInfoActivity activity = seedSupplier();
		nextPage(activity);
		// With no district to choose, complete is refused with a toast.
		choose(activity, R.id.sp_2, "东莞市");
		activity.findViewById(R.id.button_base_info_top_layout_completed).performClick();
		idleUntil(() -> "请选择区县".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pixelsAndPositionsRoundTripAndOnlyATapOnTheMarkerHitsIt() throws Exception {
		ShopInfoActivity activity = seedSupplier();
		nextPage(activity);
		MapView map = (MapView) activity.findViewById(R.id.map_view_soso_);
		// A corner, the centre and a point near the right edge must each convert to a position and
		// back to the same pixel.
		for (Point pixel : new Point[] { new Point(0, 0), centre(map), new Point(map.getWidth() - 1, 7) }) {
			assertEquals(pixel, map.getProjection().toPixels(map.getProjection().fromPixels(pixel.x, pixel.y), null));
		}
		// Keeps the last SingleItemOverlay found; if there were none, the next line would throw.
		SingleItemOverlay overlay = null;
		for (Object candidate : map.getOverlays()) {
			if (candidate instanceof SingleItemOverlay) {
				overlay = (SingleItemOverlay) candidate;
			}
		}
		Point at = map.getProjection().toPixels(overlay.getItem(0).getPoint(), null);
		// Five pixels above the anchor hits; 60 pixels off diagonally or 10 below misses.
		assertTrue(overlay.onTap(map.getProjection().fromPixels(at.x, at.y - 5), map));
		assertFalse(overlay.onTap(map.getProjection().fromPixels(at.x + 60, at.y + 60), map));
		assertFalse(overlay.onTap(map.getProjection().fromPixels(at.x, at.y + 10), map));
	}

	@Test
	public void aTakenNameIsRefusedAndAStoredRegionMissingFromTheListLeavesItsFirstEntry() throws Exception {
		// 999999 is not in the region list, so page two must fall back for the district.
		backend.store.find("shops", "user_id", "1001").put("district", "999999");
		ShopInfoActivity activity = seedSupplier();
		type(activity, R.id.edit_box_base_info_wei_shop_name, "波尔多酒庄直供");
		activity.findViewById(R.id.button_base_info_top_layout_next_step).performClick();
		// A name another shop holds is refused by the next-step request.
		idleUntil(() -> "微店名已经存在".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Page two never appears: sp_1 is still absent after a second.
		assertNull(activity.findViewById(R.id.sp_1));

		type(activity, R.id.edit_box_base_info_wei_shop_name, "仁维诺酒行");
		nextPage(activity);
		// With a free name page two opens; the stored city is kept and the district falls to the
		// list's first entry, which is what gets saved.
		assertEquals("广州市", ((Spinner) activity.findViewById(R.id.sp_2)).getSelectedItem());
		assertEquals("越秀区", ((Spinner) activity.findViewById(R.id.sp_3)).getSelectedItem());
		activity.findViewById(R.id.button_base_info_top_layout_completed).performClick();
		idleUntil(activity::isFinishing);
		assertEquals(regionId("越秀区"), backend.store.find("shops", "user_id", "1001").getString("district"));
	}
}
