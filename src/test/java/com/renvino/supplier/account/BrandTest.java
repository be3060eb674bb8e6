/*
 * Drives BrandManagerActivity under Robolectric and checks the brand list on screen against the
 * brand_relations table the backend store holds for user 1001. Each test calls open, then waits
 * for the first load of two rows before acting. The helpers read either the UI (list, shown, row)
 * or the store (related), so each assertion sets what the screen shows against what the requests
 * wrote. The activity field is set by open and replaced after rotate, and every UI helper reads
 * it, so none of them may run before open.
 */
package com.renvino.supplier.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.SupplierActivity;
import com.renvino.supplier.fragment.AddBrandFragment;
import com.renvino.supplier.fragment.BrandSearchRuleFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: relating brands of the catalogue and adding new ones through BrandManagerActivity. */
public class BrandTest extends AccountScreens {

	/**
	 * Holds the current screen; it must be reassigned to the instance rotate returns, or list,
	 * shown and row keep reading the old activity.
	 */
	private BrandManagerActivity activity;

	private BrandManagerActivity open() throws Exception {
		// The store row is edited before logInTo, so the login reply already carries step 3; the
		// first test later expects relating brands to raise it to 4.
		backend.store.find("users", "user_id", "1001").put("step", "3");
		activity = logInTo("renvino01", "supplier123", BrandManagerActivity.class);
		return activity;
	}

	/**
	 * Looked up on every call rather than cached, since another fragment can fill the content area
	 * and leave no list at all, which is why one wait below also checks list() != null.
	 */
	private ListView list() {
		return activity.findViewById(R.id.list_view_related_brand_list);
	}

	/**
	 * Returns whatever fragment currently fills the content container, which tells the search-rule
	 * and add-brand pages apart from the list.
	 */
	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activity_related_brand_content);
	}

	/** The brand ids the seed supplier has related, sorted. */
	private List<String> related() throws Exception {
		List<String> ids = new ArrayList<String>();
		// Reads the table on each call, so an idleUntil condition that calls related() sees a
		// relation as soon as a request has stored it.
		JSONArray relations = backend.store.table("brand_relations");
		for (int i = 0; i < relations.length(); i++) {
			if ("1001".equals(relations.getJSONObject(i).getString("user_id"))) {
				ids.add(relations.getJSONObject(i).getString("brand_id"));
			}
		}
		// Sorting makes comparison with fixed lists independent of insertion order; ids are
		// strings, so the order is lexical, e.g. "101" sorts before "11".
		Collections.sort(ids);
		return ids;
	}

	private View row(int position) {
		// Builds a fresh view from the adapter with no convertView, so a row can be read or
		// clicked even when the ListView has not laid it out, such as row 3 after scrolling to 19.
		return list().getAdapter().getView(position, null, list());
	}

	@Test
	public void filterPageAndRelateTheTickedBrandsThenGoHome() throws Exception {
		// Adds 16 brands with ids 101 to 116, so the all-brands list is longer than the first page
		// of 20 and a second request brings the last 2, 22 rows in all.
		for (int i = 1; i <= 16; i++) {
			backend.store.table("brands").put(new JSONObject().put("brand_id", String.valueOf(100 + i))
					.put("brand_name", "酒庄" + i).put("brand_logo", ""));
		}
		open();
		// Two rows means the first load has arrived: the brands already related, 11 and 12, and
		// row 0's button carries the unrelate label.
		idleUntil(() -> list().getAdapter().getCount() == 2);
		assertEquals("解除关联", ((Button) row(0).findViewById(R.id.button_related_item_layout_brand_list)).getText());

		// The search-rule page takes the place of the list; choosing all brands and submitting
		// brings the list back with its first page of 20 rows.
		activity.findViewById(R.id.button_related_brand_top_layout_search_rules).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown() instanceof BrandSearchRuleFragment);
		((RadioButton) activity.findViewById(R.id.radio_button_goods_status_all_brands)).setChecked(true);
		activity.findViewById(R.id.button_brand_search_rules_top_layout_submmit).performClick();
		// The list view is missing while the search-rule page is shown, hence the null check
		// before the row count.
		idleUntil(() -> list() != null && list().getAdapter().getCount() == 20);

		// Selecting the last row and waiting until it is visible puts the list at its bottom, as a
		// user's scroll would.
		list().setSelection(19);
		idleUntil(() -> list().getLastVisiblePosition() == 19);
		// The list's own scroll listener is fetched and given an idle state, which is what makes
		// the screen ask for the next page.
		AbsListView.OnScrollListener more = shadowOf(list()).getOnScrollListener();
		more.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> list().getAdapter().getCount() == 22);
		// After the second page the toast tells that no further data remains.
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());

		// Rows 2 and 3 of the all-brands list are ticked and relate-all pressed; the wait covers
		// both the store write (4 relations) and the list reload back to 20 rows.
		row(2).findViewById(R.id.layout_check_box_item_layout_brand_list).performClick();
		row(3).findViewById(R.id.layout_check_box_item_layout_brand_list).performClick();
		activity.findViewById(R.id.button_related_all_related_brand_fragment).performClick();
		idleUntil(() -> related().size() == 4 && list().getAdapter().getCount() == 20);
		// Rows 2 and 3 are brands 13 and 14, so the sorted result is the two seeded relations plus
		// these.
		assertEquals(java.util.Arrays.asList("11", "12", "13", "14"), related());
		// Relating brands also moves the user's step from 3 to 4.
		assertEquals("4", backend.store.find("users", "user_id", "1001").getString("step"));
		assertEquals("解除关联", ((Button) row(3).findViewById(R.id.button_related_item_layout_brand_list)).getText());

		// The button on row 0 unrelates brand 11 alone; the wait also needs the latest dialog no
		// longer showing before the store is read.
		row(0).findViewById(R.id.button_related_item_layout_brand_list).performClick();
		idleUntil(() -> related().size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(java.util.Arrays.asList("12", "13", "14"), related());

		// Complete finishes this screen and starts SupplierActivity; both are checked straight
		// after the click with no idle.
		activity.findViewById(R.id.button_related_brand_top_layout_complete).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(SupplierActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addABrandByNameAndANewOneWithItsLogo() throws Exception {
		// The logo pick below writes into the file named by the pick intent's EXTRA_OUTPUT, so
		// storage is reported mounted before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		idleUntil(() -> list().getAdapter().getCount() == 2);
		((EditText) activity.findViewById(R.id.edit_text_add_brand_related_fragment)).setText("王朝");
		// Relating by a typed name adds that catalogue brand: the list grows from 2 to 3 rows.
		activity.findViewById(R.id.button_goods_manager_related_brand).performClick();
		idleUntil(() -> list().getAdapter().getCount() == 3);
		// The name matches brand 13, which joins 11 and 12.
		assertEquals(java.util.Arrays.asList("11", "12", "13"), related());

		// The add-brand page replaces the list in the content area.
		activity.findViewById(R.id.button_add_brand_related_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown() instanceof AddBrandFragment);
		View upload = activity.findViewById(R.id.button_upload_picture_add_brand);
		// The upload button opens a popup, and its photo entry starts an ACTION_PICK for result.
		upload.performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		// The test plays the gallery's part, so it takes the intent the activity started rather
		// than letting any app answer.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		byte[] logo;
		// The logo bytes are kept so the uploaded file can be compared with them byte for byte.
		try (InputStream in = getClass().getResourceAsStream("/logo.png")) {
			logo = in.readAllBytes();
		}
		// The image is written to the path carried in EXTRA_OUTPUT, not returned in the result
		// intent.
		Files.write(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), logo);
		// RESULT_OK comes with an empty intent, so the screen has to read the image from the file
		// it named.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		View logoView = activity.findViewById(R.id.image_add_brand_logo);
		// The logo view's tag is set once the upload answers and holds the uploaded file's URL.
		idleUntil(() -> logoView.getTag() != null);
		String url = (String) logoView.getTag();
		// Opening that URL must give back exactly the bytes written.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(logo, in.readAllBytes());
		}

		((EditText) activity.findViewById(R.id.edit_box_add_brand_brand_name)).setText("自有酒庄");
		// Submitting returns to the list, which must then hold a fourth row for the new brand.
		activity.findViewById(R.id.button_add_brand_top_layout_submmit).performClick();
		idleUntil(() -> !(shown() instanceof AddBrandFragment) && list() != null && list().getAdapter().getCount() == 4);
		JSONObject brand = backend.store.find("brands", "brand_name", "自有酒庄");
		// The stored brand keeps the upload URL as its logo, and its id is among the supplier's
		// relations.
		assertEquals(url, brand.getString("brand_logo"));
		assertTrue(related().contains(brand.getString("brand_id")));
	}

	@Test
	public void aLogoChosenBeforeARotationIsUploadedOnTheNewBrandPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		idleUntil(() -> list().getAdapter().getCount() == 2);
		// The pick is started on the add-brand page and its file written before the rotation, so
		// only the result arrives after it.
		activity.findViewById(R.id.button_add_brand_related_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.button_upload_picture_add_brand).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.renvino_from_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		try (InputStream in = getClass().getResourceAsStream("/logo.png")) {
			Files.write(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), in.readAllBytes());
		}

		// rotate hands back the recreated activity, which replaces the field before the pick
		// result is delivered to it.
		activity = rotate(activity);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The add-brand page must still be shown in the new instance.
		assertTrue(shown() instanceof AddBrandFragment);
		View logoView = activity.findViewById(R.id.image_add_brand_logo);
		// A tag holding an upload path shows that the pick started before the rotation was still
		// uploaded.
		idleUntil(() -> String.valueOf(logoView.getTag()).contains("/uploads/"));
	}

	@Test
	public void relatingOrUnrelatingWithNothingTickedSendsNothing() throws Exception {
		// With nothing ticked, relate-all shows a refusal toast and the relations stay as they
		// were.
		open();
		idleUntil(() -> list().getAdapter().getCount() == 2);
		// Only one main-looper idle is needed before reading this toast.
		activity.findViewById(R.id.button_related_all_related_brand_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择要关联的品牌!", ShadowToast.getTextOfLatestToast());

		// Row 0 of this list is a brand already related, so ticking it still leaves nothing to
		// relate and the same toast appears.
		row(0).findViewById(R.id.layout_check_box_item_layout_brand_list).performClick();
		activity.findViewById(R.id.button_related_all_related_brand_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择要关联的品牌!", ShadowToast.getTextOfLatestToast());

		// Two clicks on the tip checkbox layout toggle it on and off again, leaving no row ticked,
		// so unrelate-all is refused with its own toast.
		activity.findViewById(R.id.layout_text_tips_check_box_related_brand).performClick();
		activity.findViewById(R.id.layout_text_tips_check_box_related_brand).performClick();
		activity.findViewById(R.id.button_unrelated_all_related_brand_fragment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择要解除关联的品牌!", ShadowToast.getTextOfLatestToast());
		// After all three refusals the relations are still 11 and 12.
		assertEquals(java.util.Arrays.asList("11", "12"), related());
	}
}
