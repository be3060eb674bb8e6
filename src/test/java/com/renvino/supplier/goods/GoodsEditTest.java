/*
 * Drives the add-and-edit goods screen through the UI against the test backend: a category step,
 * then the form with brand, prices, a picture and attribute rows. openGallery writes a real PNG
 * file to the cache, registers PickedPictures as the media store so that a lookup of the chosen
 * item answers that file's path, and presses the buttons that start the gallery. receivePicture
 * then returns a result to that request and waits for the upload. editSeedGoods opens goods 2001
 * with a picture already set and, on request, two saved attributes, for the tests that edit rather
 * than add. Checks read the backend store directly.
 */
package com.renvino.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.activity.GoodsManagerActivity;
import com.renvino.supplier.bean.GoodsList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J13: adding and editing goods (category, form, picture, attributes). */
public class GoodsEditTest extends BackendTestBase {

	/** The media store as the gallery pick reads it: the file path of the picked picture. */
	public static class PickedPictures extends ContentProvider {
		/**
		 * path is static so that openGallery can set it before any provider instance exists. A
		 * null here makes the one row's file path null.
		 */
		public static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever the uri or projection, answers one row holding only the file
			// path column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void idle() {
		// Runs only what is already queued on the main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static View popup(int id) {
		// Reads from the popup window opened last on the application, so it answers views of
		// whichever popup is current.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void addAttribute(Activity activity, String model, String number, String price) {
		// The add button opens the attribute popup, and filling and confirming it adds one
		// attribute row.
		activity.findViewById(R.id.button_add_attribute_goods_info).performClick();
		((EditText) popup(R.id.edit_box_edit_goods_model_attr)).setText(model);
		((EditText) popup(R.id.edit_box_edit_goods_number_attr)).setText(number);
		((EditText) popup(R.id.edit_box_edit_goods_price_attr)).setText(price);
		popup(R.id.ok_button_goods_attr_edit).performClick();
	}

	/**
	 * Returns the table rows whose goods_id matches, in table order. Rows without a goods_id read
	 * as an empty string and never match.
	 */
	private static List<JSONObject> attributesOf(JSONArray table, String goodsId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++) {
			if (goodsId.equals(table.getJSONObject(i).optString("goods_id"))) {
				found.add(table.getJSONObject(i));
			}
		}
		return found;
	}

	/** Presses the picture button and chooses the gallery; returns the gallery's intent. */
	private static Intent openGallery(Activity activity) throws Exception {
		// The storage state is set to mounted before the picture button is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		// A 64 by 48 RGB image is written so that the upload has a real picture file to work on.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", shot);
		PickedPictures.path = shot.getPath();
		// The provider is registered under the media store's authority, so media store content
		// uris reach PickedPictures.
		Robolectric.setupContentProvider(PickedPictures.class, MediaStore.AUTHORITY);
		activity.findViewById(R.id.button_upload_picture_edit_goods).performClick();
		popup(R.id.renvino_from_photo).performClick();
		// receivePicture must answer the intent of this last startActivityForResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** The gallery answers with its picture, which is uploaded and shown. */
	private static void receivePicture(Activity activity, Intent gallery) throws Exception {
		// The result carries a media store content uri, which PickedPictures answers with the file
		// path.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		View picture = activity.findViewById(R.id.image_add_goods_picture);
		// The picture view's tag holds the picture's address, and once that address contains
		// /uploads/ the upload has come back.
		idleUntil(() -> String.valueOf(picture.getTag()).contains("/uploads/"));
	}

	/** Opens goods 2001 for editing (it gets a picture first, and two attributes if asked). */
	private Activity editSeedGoods(boolean withAttributes) throws Exception {
		loginAsSeedSupplier();
		// The stored goods gets a picture address first, so the form opens with a tag already on
		// the picture view.
		backend.store.find("goods", "goods_id", "2001").put("goods_img", backend.baseUrl() + "/uploads/none.jpg");
		if (withAttributes) {
			// Two attributes, with ids 1 and 2, are saved for goods 2001 before the screen loads
			// it.
			backend.store.table("goods_attr").put(new JSONObject().put("attr_id", "1").put("goods_id", "2001")
					.put("attr_model", "750ml").put("attr_number", "10").put("attr_price", "88"));
			backend.store.table("goods_attr").put(new JSONObject().put("attr_id", "2").put("goods_id", "2001")
					.put("attr_model", "1.5L").put("attr_number", "5").put("attr_price", "168"));
		}
		Activity activity = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent().putExtra("goods_id", "2001")).setup().get();
		ViewGroup levels = (ViewGroup) activity.findViewById(R.id.layout_edit_goods_category_info_fragment);
		// The category step shows two levels once loaded, and confirming it moves on to the form.
		idleUntil(() -> levels.getChildCount() == 2);
		activity.findViewById(R.id.button_edit_goods_category_top_layout_submmit).performClick();
		idle();
		// The form has been filled from the stored goods.
		assertEquals("长城干红葡萄酒", ((EditText) activity.findViewById(R.id.edit_box_edit_goods_name)).getText().toString());
		return activity;
	}

	@Test
	public void addGoodsWithPictureAndAttributesShowsInTheList() throws Exception {
		loginAsSeedSupplier();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without a goods_id extra the screen adds new goods.
		Activity activity = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();

		// categories: the top level, then the first one's sub-categories; pick white wine
		ViewGroup levels = (ViewGroup) activity.findViewById(R.id.layout_edit_goods_category_info_fragment);
		idleUntil(() -> levels.getChildCount() == 2);
		((Spinner) levels.getChildAt(1).findViewById(R.id.spinner_category_name)).setSelection(1);
		idle();
		activity.findViewById(R.id.button_edit_goods_category_top_layout_submmit).performClick();
		idle();

		// the form: brands of the supplier, name, price, stock
		Spinner brands = (Spinner) activity.findViewById(R.id.spinner_goods_brand_name);
		// The brand spinner fills from the backend with two entries, and its second entry is the
		// brand stored as brand_id 12.
		idleUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 2);
		brands.setSelection(1);
		idle();
		type(activity, R.id.edit_box_edit_goods_name, "张裕干白");
		type(activity, R.id.edit_box_edit_goods_price, "59.90");
		type(activity, R.id.edit_box_edit_goods_number, "30");

		// a picture from the gallery, compressed and uploaded
		receivePicture(activity, openGallery(activity));

		// two attributes, the first removed again before saving
		addAttribute(activity, "375ml", "10", "39");
		addAttribute(activity, "750ml", "20", "59.90");
		ViewGroup attrs = (ViewGroup) activity.findViewById(R.id.linearlayout_for_attribute);
		assertEquals(2, attrs.getChildCount());
		// Removing the first row, which was never saved, shifts the 750ml row up to index 0.
		attrs.getChildAt(0).findViewById(R.id.button_delete_attr_).performClick();
		assertEquals(1, attrs.getChildCount());
		assertEquals("750ml", ((EditText) attrs.getChildAt(0).findViewById(R.id.edit_box_edit_goods_model_attr_widget))
				.getText().toString());

		activity.findViewById(R.id.button_edit_goods_top_layout_submmit).performClick();
		// A successful save finishes the screen.
		idleUntil(activity::isFinishing);
		assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject added = backend.store.find("goods", "goods_name", "张裕干白");
		// cat_id and brand_id come from the two spinner choices made above.
		assertEquals("3", added.getString("cat_id"));
		assertEquals("12", added.getString("brand_id"));
		// has_product is 1 because the goods keeps an attribute.
		assertEquals("1", added.getString("has_product"));
		List<JSONObject> kept = attributesOf(backend.store.table("goods_attr"), added.getString("goods_id"));
		assertEquals(1, kept.size());
		// Only the attribute still on the form was stored, and the removed one never reached the
		// backend.
		assertEquals("750ml", kept.get(0).getString("attr_model"));

		// J12's list shows it first (newest)
		Activity list = Robolectric.buildActivity(GoodsManagerActivity.class).setup().get();
		idle();
		ListView goods = (ListView) list.findViewById(R.id.list_view_goods_manager_goods_list);
		idleUntil(() -> goods.getAdapter().getCount() == 4);
		assertEquals("张裕干白", ((GoodsList) goods.getAdapter().getItem(0)).goods_name);
	}

	@Test
	public void aPictureChosenBeforeARotationIsUploaded() throws Exception {
		Activity activity = editSeedGoods(false);
		Intent gallery = openGallery(activity);
		// The result goes to the activity rebuilt by rotate, while the request was made from the
		// one before it, so the pending pick must survive the rotation.
		receivePicture(rotate(activity), gallery);
	}

	@Test
	public void aGalleryRowWithoutAFileUploadsNothing() throws Exception {
		Activity activity = editSeedGoods(false);
		Object shown = activity.findViewById(R.id.image_add_goods_picture).getTag();
		Intent gallery = openGallery(activity);
		// Clearing the path after the gallery was opened makes the provider answer a row with no
		// file.
		PickedPictures.path = null;
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		idle();
		// The picture view keeps the tag it had, so no upload took place.
		assertEquals(shown, activity.findViewById(R.id.image_add_goods_picture).getTag());
	}

	@Test
	public void removingASavedAttributeDeletesItOnTheBackend() throws Exception {
		Activity activity = editSeedGoods(true);
		ViewGroup attrs = (ViewGroup) activity.findViewById(R.id.linearlayout_for_attribute);
		assertEquals(2, attrs.getChildCount());
		// Removing a saved row deletes attribute 1 on the backend, and the row is dropped once the
		// backend answers.
		attrs.getChildAt(0).findViewById(R.id.button_delete_attr_).performClick();
		idleUntil(() -> attrs.getChildCount() == 1);
		assertEquals("1.5L", ((EditText) attrs.getChildAt(0).findViewById(R.id.edit_box_edit_goods_model_attr_widget))
				.getText().toString());
		assertNull(backend.store.find("goods_attr", "attr_id", "1"));
		assertEquals(1, attributesOf(backend.store.table("goods_attr"), "2001").size());

		// the row that moved up removes its own attribute
		attrs.getChildAt(0).findViewById(R.id.button_delete_attr_).performClick();
		idleUntil(() -> attrs.getChildCount() == 0);
		assertEquals(0, attributesOf(backend.store.table("goods_attr"), "2001").size());
	}

	@Test
	public void addingAfterACancelledEditAddsANewAttribute() throws Exception {
		Activity activity = editSeedGoods(true);
		ViewGroup attrs = (ViewGroup) activity.findViewById(R.id.linearlayout_for_attribute);
		// Opening a row's edit popup and cancelling it must not carry that row's values into the
		// next popup.
		attrs.getChildAt(0).findViewById(R.id.button_edit_attr_).performClick();
		popup(R.id.cancel_button_goods_attr_edit).performClick();
		activity.findViewById(R.id.button_add_attribute_goods_info).performClick();
		// The add popup opens empty.
		assertEquals("", ((EditText) popup(R.id.edit_box_edit_goods_model_attr)).getText().toString());

		addAttribute(activity, "3L", "2", "300");
		// The new attribute is saved as a third one, and attribute 1, which was opened for
		// editing, keeps its model.
		idleUntil(() -> attrs.getChildCount() == 3);
		assertEquals(3, attributesOf(backend.store.table("goods_attr"), "2001").size());
		assertEquals("750ml", backend.store.find("goods_attr", "attr_id", "1").getString("attr_model"));
	}

	@Test
	public void pricesThatBreakTheRulesAreRefused() throws Exception {
		Activity activity = editSeedGoods(false);
		// The checks below read this same store object again after each submit.
		JSONObject goods = backend.store.find("goods", "goods_id", "2001");

		// a market price below the selling price
		type(activity, R.id.edit_box_edit_goods_market_price, "50");
		activity.findViewById(R.id.button_edit_goods_top_layout_submmit).performClick();
		idleUntil(() -> "市场价不能低于售价".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("108.00", goods.getString("market_price"));

		// a promotion price not below the selling price
		type(activity, R.id.edit_box_edit_goods_market_price, "108");
		((RadioButton) activity.findViewById(R.id.radio_button_goods_is_promote_yes)).setChecked(true);
		// 88 is not below the selling price, so it is refused and the goods stay unpromoted.
		type(activity, R.id.edit_box_edit_goods_promote_price, "88");
		type(activity, R.id.edit_box_start_time_goods_promote_info, "2026-01-01");
		type(activity, R.id.edit_box_end_time_goods_promote_info, "2026-01-31");
		activity.findViewById(R.id.button_edit_goods_top_layout_submmit).performClick();
		idleUntil(() -> "促销价必须低于售价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("0", goods.getString("is_promote"));

		// below it, the goods are saved as promoted
		type(activity, R.id.edit_box_edit_goods_promote_price, "66");
		activity.findViewById(R.id.button_edit_goods_top_layout_submmit).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("1", goods.getString("is_promote"));
		assertEquals("66", goods.getString("promote_price"));
	}
}
