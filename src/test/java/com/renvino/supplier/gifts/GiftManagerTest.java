/*
 * Drives the gift screens end to end through the UI against the test backend, and checks both what
 * the list shows and what the backend store holds afterwards. Each test starts from openGifts,
 * which logs in as the seed supplier and waits for the two seed gifts. The list, search and edit
 * form replace each other in one container, so current() tells which one is up. Form fields are
 * set straight with setText, and every click is followed by a settle of the main looper so the
 * next check sees the screen's reaction. Server answers are awaited with idleUntil, while checks
 * made on the form itself are read at once.
 */
package com.renvino.supplier.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.GiftManagerActivity;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.fragment.EditGiftFragment;
import com.renvino.supplier.fragment.GiftManagerFragment;
import com.renvino.supplier.fragment.GiftSearchFragment;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15: the gift list, its search, a new gift and an edited one, and removal; then the rules
 * a gift is saved by.
 */
public class GiftManagerTest extends ListScreens {

	@Test
	public void listAddEditSearchAndRemoveGifts() throws Exception {
		// The first row is one of the two seed gifts, and the second seed gift sits below it.
		openGifts();
		assertEquals("中秋红包", rowText(0, R.id.text_view_activity_name_item_layout_gift_list));

		// a new gift, its dates set through the pickers
		click(R.id.button_gift_manager_new_gift);
		type(R.id.edit_box_edit_gift_name, "周年庆红包");
		Calendar start = Calendar.getInstance();
		// The start date goes in through the date picker dialog rather than the text box, so the
		// picker's result handling is what fills the form.
		pickDate(R.id.button_choice_start_time_edit_gift_page, start);
		// The end is cloned from the start and moved 30 days on; Calendar.add carries the change
		// into the next month or year where needed.
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 30);
		pickDate(R.id.button_choice_end_time_edit_gift, end);
		type(R.id.edit_box_edit_gift_money, "5");
		type(R.id.edit_box_edit_order_money, "50");
		type(R.id.edit_box_edit_gift_total_amount, "100");
		click(R.id.button_edit_gift_top_layout_submmit);
		// Saving returns to the list, which now holds three rows with the new gift first, so the
		// two seed gifts move down to rows 1 and 2.
		waitForList(3);
		assertEquals("周年庆红包", rowText(0, R.id.text_view_activity_name_item_layout_gift_list));
		assertEquals("红包总量：100", rowText(0, R.id.text_view_gift_total_amount_type_item_layout_gift_list));
		JSONObject saved = backend.store.find("gifts", "gift_name", "周年庆红包");
		// The stored end time must equal the timestamp of the end day written in the %tF form
		// (yyyy-MM-dd), computed through the app's own parser rather than written as a fixed
		// number.
		assertEquals(ApiUtils.parseDateToTimestamp(String.format("%tF", end)), saved.getLong("gift_end_time"));

		// the seed gift opened from its row's menu: its info fills the form, a new total is saved
		openRowMenu(2);
		popupClick(R.id.layout_image_view_icon_edit_gift_item);
		// The edit form fills once the gift's details come back. text answers an empty string
		// while the name box is not yet in place, so this condition can be polled from the start.
		idleUntil(() -> "新客红包".equals(text(R.id.edit_box_edit_gift_name, "")));
		assertEquals("200", text(R.id.edit_box_edit_gift_total_amount, ""));
		// The expected start date is formatted from the seed timestamp by the same helper the app
		// uses, not written out.
		assertEquals(ApiUtils.formatTimestamp("1764518400", "yyyy-MM-dd"), text(R.id.edit_box_start_time_gift, ""));
		type(R.id.edit_box_edit_gift_total_amount, "300");
		click(R.id.button_edit_gift_top_layout_submmit);
		waitForList(3);
		// The edited gift keeps its place in row 2, and only its total changes.
		assertEquals("红包总量：300", rowText(2, R.id.text_view_gift_total_amount_type_item_layout_gift_list));

		// search by keyword
		click(R.id.button_gift_manager_top_layout_search_rules);
		assertTrue(current() instanceof GiftSearchFragment);
		type(R.id.edit_box_search_rules_keywords_gift, "中秋");
		click(R.id.button_search_rules_top_layout_submmit);
		// Only one gift name contains the keyword, so the search result holds a single row.
		waitForList(1);
		assertEquals("中秋红包", rowText(0, R.id.text_view_activity_name_item_layout_gift_list));

		// the checked row is removed
		row(0).findViewById(R.id.layout_check_box_item_layout_gift_list).performClick();
		click(R.id.button_gift_manager_delete);
		// The list empties because it still shows the one-row search result, and the store keeps
		// the other two of the three gifts.
		waitForList(0);
		assertNull(backend.store.find("gifts", "gift_name", "中秋红包"));
		assertEquals(2, backend.store.table("gifts").length());
	}

	@Test
	public void giftRulesRefuseAPastEndDateAZeroTotalAndATotalBelowWhatWasGiven() throws Exception {
		openGifts();
		click(R.id.button_gift_manager_new_gift);
		type(R.id.edit_box_edit_gift_name, "过期红包");
		// Both dates are typed into the boxes without the picker, and both lie in the past, so the
		// submit is refused with a toast and the edit form stays up.
		type(R.id.edit_box_start_time_gift, "2025-01-01");
		type(R.id.edit_box_end_time_edit_gift, "2025-02-01");
		type(R.id.edit_box_edit_gift_money, "5");
		type(R.id.edit_box_edit_order_money, "50");
		type(R.id.edit_box_edit_gift_total_amount, "10");
		click(R.id.button_edit_gift_top_layout_submmit);
		// The toast text is joined to an empty string, so a missing toast compares as the text
		// null instead of as a null reference.
		idleUntil(() -> "结束时间已过，请重新选择".equals("" + ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof EditGiftFragment);

		// an end date before the start is stopped on the form
		type(R.id.edit_box_end_time_edit_gift, "2024-12-01");
		click(R.id.button_edit_gift_top_layout_submmit);
		// getError answers a CharSequence; joining it to an empty string makes it a String, so
		// assertEquals compares the text. An end before the start is caught on the form, without a
		// request.
		assertEquals("结束时间必须大于开始时间", "" + editText(R.id.edit_box_end_time_edit_gift).getError());

		// a total of 0 is refused by the server
		type(R.id.edit_box_start_time_gift, String.format("%tF", Calendar.getInstance()));
		type(R.id.edit_box_end_time_edit_gift, String.format("%tF", Calendar.getInstance()));
		type(R.id.edit_box_edit_gift_total_amount, "0");
		click(R.id.button_edit_gift_top_layout_submmit);
		idleUntil(() -> "红包总量必须大于0！".equals("" + ShadowToast.getTextOfLatestToast()));
		// None of the refused submits stored anything under this gift's name.
		assertNull(backend.store.find("gifts", "gift_name", "过期红包"));

		// a money amount of 0 is stopped on the form
		type(R.id.edit_box_edit_gift_total_amount, "10");
		// With the total back to a valid number, the zero money amount is the only fault, and the
		// form marks that box.
		type(R.id.edit_box_edit_gift_money, "0");
		click(R.id.button_edit_gift_top_layout_submmit);
		assertEquals("红包金额必须大于0！", "" + editText(R.id.edit_box_edit_gift_money).getError());

		// so are amounts that are no number, such as a lone decimal point
		type(R.id.edit_box_edit_gift_money, ".");
		// The error left by the previous submit is cleared first, so the assertion below proves
		// that this submit set it again.
		editText(R.id.edit_box_edit_gift_money).setError(null);
		click(R.id.button_edit_gift_top_layout_submmit);
		assertEquals("红包金额必须大于0！", "" + editText(R.id.edit_box_edit_gift_money).getError());
		type(R.id.edit_box_edit_gift_money, "5");
		// Money is valid again, so the lone decimal point in the order amount is the only fault
		// and that box gets the error.
		type(R.id.edit_box_edit_order_money, ".");
		click(R.id.button_edit_gift_top_layout_submmit);
		assertEquals("订单金额必须大于0！", "" + editText(R.id.edit_box_edit_order_money).getError());

		// an edited gift keeps at least what was given out (30 of the seed gift)
		activity.onBackPressed();
		waitForList(2);
		// Row 1 is the second seed gift, since no gift was added in this test.
		openRowMenu(1);
		popupClick(R.id.layout_image_view_icon_edit_gift_item);
		idleUntil(() -> "新客红包".equals(text(R.id.edit_box_edit_gift_name, "")));
		// 29 is one below the 30 already given out of this gift, so it is the largest total that
		// must still be refused.
		type(R.id.edit_box_edit_gift_total_amount, "29");
		click(R.id.button_edit_gift_top_layout_submmit);
		settle();
		assertEquals("目前您已经发放30个红包，请设置大于次数量的红包", "" + ShadowToast.getTextOfLatestToast());
		// The refused edit leaves the stored total at its seed value.
		assertEquals("200", backend.store.find("gifts", "gift_id", "1").getString("gift_amount"));
	}

	private void openGifts() throws Exception {
		// The login happens before the screen is built, and the method returns only once both seed
		// gifts are listed.
		loginAsSeedSupplier();
		activity = Robolectric.buildActivity(GiftManagerActivity.class).setup().get();
		waitForList(2);
	}

	private Fragment current() {
		// The list, search and edit screens replace each other in this container, so the fragment
		// found here tells which one is up.
		return activity.getSupportFragmentManager().findFragmentById(R.id.activity_gift_manager_content);
	}

	@Override
	ListView listView() {
		return (ListView) activity.findViewById(R.id.list_view_gift_manager_goods_list);
	}

	/** Waits for the list screen to show that many rows and lays them out. */
	private void waitForList(int rows) throws Exception {
		// Three things are awaited together: the list fragment back in the container, the expected
		// row count, and no loading dialog. This way a count left over from before a request is
		// not taken as its result.
		idleUntil(() -> current() instanceof GiftManagerFragment && listView() != null
				&& listView().getAdapter().getCount() == rows && !loading());
		// The final settle gives the list a layout pass, so row can find the rows as child views.
		settle();
	}

	private void pickDate(int button, Calendar date) {
		click(button);
		// The button's click opens the picker as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, as DatePicker months do, so the fields pass straight
		// across.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private EditText editText(int id) {
		return (EditText) activity.findViewById(id);
	}

	private void type(int id, String text) {
		editText(id).setText(text);
	}

	private String text(int id, String missing) {
		View view = activity.findViewById(id);
		// Returns missing when the view is absent, so conditions polled during a fragment swap do
		// not throw.
		return view == null ? missing : ((TextView) view).getText().toString();
	}
}
