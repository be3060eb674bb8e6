/*
 * Exercises the promotions screens against a local test backend. The tests create an activity with
 * pictures, dates, a sub-company and a gift rule, then relate goods to it, and they check field
 * refusals of bad dates and discounts, pictures kept across sub-company choice and a recreated
 * screen, the removal of promote rows, list rows after a delete, and paging that recovers after a
 * failed page. Each test starts on the activity list with its two seed activities and with
 * external storage reported as mounted. screen always holds the current activity instance, which
 * upload replaces when rotateBeforePick is set, so helpers read views through screen. Rows come
 * from laying a list out at a fixed 480 by 800.
 */
package com.renvino.supplier.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.ActivityManagerActivity;
import com.renvino.supplier.activity.ActivityRelatedGoodsActivity;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.bean.ShopActivity;
import com.renvino.supplier.common.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: the activity list, the activity editor and the goods related to an activity. */
public class PromotionsTest extends BackendTestBase {

	private ActivityManagerActivity screen;

	@Before
	public void openActivityList() throws Exception {
		loginAsSeedSupplier();
		// Set before the screen is built, so external storage already reports as mounted when the
		// screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen = Robolectric.buildActivity(ActivityManagerActivity.class).setup().get();
		// Two seed activities must be listed before any test acts.
		idleUntil(() -> list(R.id.list_view_activity_manager_goods_list).getAdapter().getCount() == 2);
	}

	@Test
	public void activityWithGiftAndSubCompanyIsListedAndRelatesTwoGoods() throws Exception {
		click(R.id.button_activity_manager_new_activity);
		text(R.id.edit_box_edit_activity_name, "夏日红包节");
		upload(R.id.button_upload_picture_edit_activity_list_picture);
		upload(R.id.button_upload_picture_edit_activity_main);
		pickDate(R.id.button_choice_start_time_edit_activity_page, 2026, 7, 1);
		pickDate(R.id.button_choice_end_time_edit_activity, 2026, 7, 31);
		click(R.id.radio_button_activity_is_show_yes);

		chooseSecondSubCompany();

		click(R.id.radio_button_activity_is_promote_yes);
		click(R.id.button_add_attribute_activity_promote_info);
		View popup = latestPopup().getContentView();
		popup.findViewById(R.id.button_edit_activity_get_promote).performClick();
		// Waits until the latest alert is no longer the end-date picker, meaning the gift chooser
		// has opened, and then picks its item 1.
		idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) popup.findViewById(R.id.edit_box_edit_activity_pay_acount)).setText("100");
		popup.findViewById(R.id.ok_button_activity_promote_pop).performClick();
		// A rule counts only once the popup's OK adds a row to the promote layout.
		assertEquals(1, promoteRows());
		click(R.id.button_edit_activity_top_layout_submmit);

		idleUntil(() -> screen.findViewById(R.id.list_view_activity_manager_goods_list) != null
				&& list(R.id.list_view_activity_manager_goods_list).getAdapter().getCount() == 3);
		ListView activities = list(R.id.list_view_activity_manager_goods_list);
		assertEquals("夏日红包节", ((ShopActivity) activities.getAdapter().getItem(0)).activity_name);
		JSONObject saved = backend.store.find("activities", "activity_name", "夏日红包节");
		// Only sub-company 3002 is stored, which matches the single tick made in
		// chooseSecondSubCompany.
		assertEquals("[\"3002\"]", saved.getJSONArray("company_ids").toString());
		assertEquals("1", saved.getString("promote_style"));
		JSONObject gift = saved.getJSONArray("promote_arrow").getJSONObject(0);
		assertEquals("1", gift.getString("get_promote"));
		assertEquals("100", gift.getString("pay_amount"));
		// Compares the stored timestamps with each other instead of with fixed values.
		assertTrue(saved.getLong("activity_end_time") > saved.getLong("activity_start_time"));

		activities.performItemClick(row(R.id.list_view_activity_manager_goods_list, 0), 0, 0);
		latestPopup().getContentView().findViewById(R.id.layout_image_view_icon_related_goods_activity_item)
				.performClick();
		// The related-goods item only records an intent, so this screen is built by hand from that
		// intent.
		Intent related = shadowOf(screen).getNextStartedActivity();
		assertEquals(saved.getString("activity_id"), related.getStringExtra("activity_id"));
		ActivityRelatedGoodsActivity goodsScreen = Robolectric.buildActivity(ActivityRelatedGoodsActivity.class,
				related).setup().get();
		ListView goods = (ListView) goodsScreen.findViewById(R.id.list_view_related_goods_manager_goods_list);
		idleUntil(() -> goods.getAdapter().getCount() == 3);
		// Ticks the first two of the three goods and leaves the third unticked.
		for (int i = 0; i < 2; i++) {
			row(goods, i).findViewById(R.id.layout_check_box_item_layout_goods_list).performClick();
		}
		goodsScreen.findViewById(R.id.button_related_goods_manager_related).performClick();
		// Polls until the relate reply has reloaded the list with the first goods marked as
		// related.
		idleUntil(() -> goods.getAdapter().getCount() == 3
				&& "1".equals(((GoodsList) goods.getAdapter().getItem(0)).is_related));
		assertEquals("1", ((GoodsList) goods.getAdapter().getItem(1)).is_related);
		assertEquals("0", ((GoodsList) goods.getAdapter().getItem(2)).is_related);
		// Exactly two links are stored, one for each ticked goods.
		assertEquals(2, backend.store.table("activity_goods").length());
	}

	/** A page of related goods that fails to load (the connection dropped) is asked for again. */
	@Test
	public void failedPageOfRelatedGoodsIsAskedForAgain() throws Exception {
		JSONArray goods = backend.store.table("goods");
		// Twenty copies of the first goods, with ids 3000 to 3019, bring the table to 23. The
		// first page shows 20, so a second page of 3 remains.
		for (int i = 0; i < 20; i++) {
			goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("goods_id", String.valueOf(3000 + i)));
		}
		ActivityRelatedGoodsActivity goodsScreen = Robolectric.buildActivity(ActivityRelatedGoodsActivity.class,
				new Intent().putExtra("activity_id", "6001")).setup().get();
		ListView list = (ListView) goodsScreen.findViewById(R.id.list_view_related_goods_manager_goods_list);
		idleUntil(() -> list.getAdapter().getCount() == 20);
		String server = Config.SERVER;
		// With an unreachable port, the second-page request fails and shows the network toast.
		Config.SERVER = "http://127.0.0.1:1"; // the connection drops
		scrollToEnd(list);
		idleUntil(() -> "请检查网络链接是否正确!".equals(ShadowToast.getTextOfLatestToast()));
		// The address is restored before the second scroll, so the same page is requested again
		// and adds the last 3 goods.
		Config.SERVER = server;
		scrollToEnd(list);
		idleUntil(() -> list.getAdapter().getCount() == 23);
	}

	/** Scrolls the list to its end, as the user would before the next page is asked for. */
	private static void scrollToEnd(ListView list) {
		// Selects the last row and lays the list out so its visible range reaches the end. It then
		// calls the scroll listener with the idle state directly, which is where the list asks for
		// its next page.
		list.setSelection(list.getCount() - 1);
		layout(list);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void endDateBeforeStartDateIsRefusedOnTheField() throws Exception {
		editSeedActivity();
		pickDate(R.id.button_choice_start_time_edit_activity_page, 2026, 7, 10);
		// An end day nine days before the start must be refused on the end field, and the stored
		// end time keeps its seed value.
		pickDate(R.id.button_choice_end_time_edit_activity, 2026, 7, 1);
		click(R.id.button_edit_activity_top_layout_submmit);

		EditText end = (EditText) screen.findViewById(R.id.edit_box_end_time_edit_activity);
		assertEquals("活动结束时间必须大于开始时间", String.valueOf(end.getError()));
		assertEquals("1739030400", backend.store.find("activities", "activity_id", "6001")
				.getString("activity_end_time"));
	}

	@Test
	public void discountThatIsNoNumberIsRefusedOnTheField() throws Exception {
		editSeedActivity();
		((Spinner) screen.findViewById(R.id.spinner_activity_style)).setSelection(2);
		idle();
		click(R.id.button_add_attribute_activity_promote_info);
		View popup = latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.edit_box_edit_activity_pay_acount)).setText("300");
		EditText discount = (EditText) popup.findViewById(R.id.edit_box_edit_activity_get_promote);
		// A lone dot is not a number in that range.
		discount.setText(".");
		popup.findViewById(R.id.ok_button_activity_promote_pop).performClick();
		assertEquals("折扣度请设置大于0小于1", String.valueOf(discount.getError()));
		// Zero rows: changing the style removed the seed rule row, and the refused rule added
		// none.
		assertEquals(0, promoteRows());
	}

	@Test
	public void pictureUploadedBeforeChoosingSubCompaniesIsSaved() throws Exception {
		editSeedActivity();
		upload(R.id.button_upload_picture_edit_activity_list_picture);
		chooseSecondSubCompany();
		// Choosing sub-companies leaves the editor and returns to it, so the wait polls until the
		// name field exists again before submitting.
		idleUntil(() -> text(R.id.edit_box_edit_activity_name) != null);
		click(R.id.button_edit_activity_top_layout_submmit);

		idleUntil(() -> screen.findViewById(R.id.list_view_activity_manager_goods_list) != null);
		JSONObject saved = backend.store.find("activities", "activity_id", "6001");
		// The stored key is spelled acitvity_img_list. The list picture must be the uploaded file,
		// while the main picture keeps the seed template file.
		assertTrue(saved.getString("acitvity_img_list").contains("/uploads/"));
		assertTrue(saved.getString("activity_main_picture").endsWith("/pictures/template_3.png"));
	}

	@Test
	public void pictureChosenBeforeARotationIsSaved() throws Exception {
		editSeedActivity();
		// Makes upload recreate the screen between opening the gallery and receiving the picture.
		rotateBeforePick = true;
		upload(R.id.button_upload_picture_edit_activity_main);
		click(R.id.button_edit_activity_top_layout_submmit);
		idleUntil(() -> screen.findViewById(R.id.list_view_activity_manager_goods_list) != null);
		assertTrue(backend.store.find("activities", "activity_id", "6001")
				.getString("activity_main_picture").contains("/uploads/"));
	}

	@Test
	public void removingPromoteItemsDownToTheLastLeavesNoneAndSavesNone() throws Exception {
		editSeedActivity();
		click(R.id.button_add_attribute_activity_promote_info);
		View popup = latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.edit_box_edit_activity_pay_acount)).setText("300");
		((EditText) popup.findViewById(R.id.edit_box_edit_activity_get_promote)).setText("40");
		popup.findViewById(R.id.ok_button_activity_promote_pop).performClick();
		// Two rows are the seed rule plus the one just added.
		assertEquals(2, promoteRows());

		removePromoteRow(0);
		assertEquals(1, promoteRows());
		// After the first row is removed, the added rule shifts to index 0 and keeps its pay
		// amount of 300.
		assertEquals("300", ((EditText) promoteRow(0).findViewById(R.id.edit_box_edit_activity_pay_acount))
				.getText().toString());
		removePromoteRow(0);
		assertEquals(0, promoteRows());

		click(R.id.button_edit_activity_top_layout_submmit);
		idleUntil(() -> backend.store.find("activities", "activity_id", "6001")
				.getJSONArray("promote_arrow").length() == 0);
		// Saving with every rule removed stores an empty promote_arrow while is_promote stays 1.
		assertEquals("1", backend.store.find("activities", "activity_id", "6001").getString("is_promote"));
	}

	@Test
	public void rowLeftAfterDeleteShowsNoPromoteTypeOfItsOwn() throws Exception {
		assertEquals("促销方式：满减", promoteType(0));
		row(R.id.list_view_activity_manager_goods_list, 0)
				.findViewById(R.id.layout_check_box_item_layout_activity_list).performClick();
		click(R.id.button_activity_manager_delete);
		idleUntil(() -> list(R.id.list_view_activity_manager_goods_list).getAdapter().getCount() == 1);

		assertEquals("分公司中秋品鉴会", ((ShopActivity) list(R.id.list_view_activity_manager_goods_list)
				.getAdapter().getItem(0)).activity_name);
		// The row that moved up must show an empty promote type and not the text of the deleted
		// row.
		assertEquals("", promoteType(0));
	}

	@Test
	public void subCompanyChecksOutlastTheNextPageAndAFailedPageIsAskedForAgain() throws Exception {
		JSONArray companies = backend.store.table("child_companies");
		// Twenty-two extra sub-companies make 25 together with the three seeded: 20 on the first
		// page and 5 on the second.
		for (int i = 0; i < 22; i++) {
			companies.put(new JSONObject().put("child_company_id", String.valueOf(3100 + i))
					.put("user_id", "1001").put("child_company_name", "分公司" + i));
		}
		click(R.id.button_activity_manager_new_activity);
		click(R.id.layout_edit_activity_sub_company);
		click(R.id.button_choice_sub_company);
		ListView list = list(R.id.list_view_choice_sub_company_list);
		idleUntil(() -> list.getAdapter().getCount() == 20);
		// The second row is ticked before paging, and it must still be ticked once the next page
		// has loaded.
		row(list, 1).findViewById(R.id.layout_check_box_item_layout_sub_company_list).performClick();

		Config.SERVER = "http://127.0.0.1:1"; // the network is down for the next page
		scrollToEnd(list);
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		// Restored to the backend's base address, so asking for the same page again succeeds.
		Config.SERVER = backend.baseUrl();
		scrollToEnd(list);
		idleUntil(() -> list.getAdapter().getCount() == 25);
		// getView builds a new row from the adapter, so the tick must be held in the list's data
		// and not only in the old row view.
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.check_box_item_layout_sub_company_list)).isChecked());
	}

	private String promoteType(int position) {
		return ((TextView) row(R.id.list_view_activity_manager_goods_list, position)
				.findViewById(R.id.text_view_promote_type_item_layout_activity_list)).getText().toString();
	}

	/** Opens the seed activity in the editor from its row's popup, with its one promote row. */
	/** Opens the sub-company chooser from the editor, ticks the second one and goes back. */
	private void chooseSecondSubCompany() throws Exception {
		click(R.id.layout_edit_activity_sub_company);
		click(R.id.button_choice_sub_company);
		// The three seeded sub-companies must load before row 1 is ticked.
		idleUntil(() -> list(R.id.list_view_choice_sub_company_list).getAdapter().getCount() == 3);
		row(R.id.list_view_choice_sub_company_list, 1)
				.findViewById(R.id.layout_check_box_item_layout_sub_company_list).performClick();
		// Complete returns to the editor with the tick applied.
		click(R.id.button_choice_subcompany_top_layout_complete);
	}

	private void editSeedActivity() throws Exception {
		ListView activities = list(R.id.list_view_activity_manager_goods_list);
		activities.performItemClick(row(R.id.list_view_activity_manager_goods_list, 0), 0, 0);
		latestPopup().getContentView().findViewById(R.id.layout_image_view_icon_edit_activity_item).performClick();
		// The idle runs the click's queued work, and the editor then loads the activity
		// asynchronously, so the name field is polled until it shows the seed name.
		idle();
		idleUntil(() -> "春节促销".equals(text(R.id.edit_box_edit_activity_name)));
		assertEquals(1, promoteRows());
	}

	private void removePromoteRow(int index) throws Exception {
		// Deletes through the row's own button, after which the remaining rows move down one
		// index.
		promoteRow(index).findViewById(R.id.button_delete_activity_promote_).performClick();
		idle();
	}

	private View promoteRow(int index) {
		// Rows are the direct children of the promote layout, so the index counts only rule rows.
		return ((LinearLayout) screen.findViewById(R.id.linearlayout_for_activity_promote_)).getChildAt(index);
	}

	private int promoteRows() {
		return ((LinearLayout) screen.findViewById(R.id.linearlayout_for_activity_promote_)).getChildCount();
	}

	/** Picks a picture from the gallery; the gallery's uri names a PNG file on disk. */
	/** Set by a test whose screen is recreated, as a rotation does, while the gallery is open. */
	private boolean rotateBeforePick;

	/**
	 * Clicks the picture button and chooses the gallery in its popup. It then answers the recorded
	 * gallery request with a content uri and waits for the upload's loading dialog to close.
	 */
	private void upload(int buttonId) throws Exception {
		click(buttonId);
		latestPopup().getContentView().findViewById(R.id.renvino_from_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		if (rotateBeforePick) {
			// The screen is rebuilt before the result arrives, so the picture has to reach the new
			// instance to be saved.
			screen = rotate(screen);
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reload, so the wait below is the upload's
		}
		// A temporary copy of the app's default picture, so the path the cursor returns names a
		// real file.
		File picture = File.createTempFile("picked", ".png");
		Files.copy(Paths.get("src/main/res/drawable/default_picture.png"), picture.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Uri uri = Uri.parse("content://gallery.test/images/" + picture.getName());
		RoboCursor cursor = new RoboCursor();
		// One row in the DATA column, holding the file path that the screen reads for the uri.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(screen.getContentResolver()).setCursor(uri, cursor);
		// Delivers RESULT_OK with the uri to the request that opened the gallery.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Taken after the result is delivered, so it is the upload's dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
	}

	private void pickDate(int buttonId, int year, int month, int day) throws Exception {
		click(buttonId);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Callers pass a one-based month, and the picker takes a zero-based one.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private PopupWindow latestPopup() {
		// Popups are tracked on the application, so this finds the popup of whichever screen
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		idle();
	}

	private void text(int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private String text(int id) {
		View view = screen.findViewById(id);
		// Null when the field is not on screen, which lets idleUntil wait for a screen change
		// instead of failing.
		return view == null ? null : ((EditText) view).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private View row(int listId, int position) {
		return row(list(listId), position);
	}

	/** The list's row at that position, once the list is laid out. */
	private static View row(ListView list, int position) {
		layout(list);
		// getChildAt counts only visible children, so the position is offset by the first visible
		// one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void layout(View view) {
		// An exact 480 by 800 size lets the list create its rows without a window.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
