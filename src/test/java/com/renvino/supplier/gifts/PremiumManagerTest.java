/*
 * Drives the premium list and the goods screen's product step through the UI against the test
 * backend, and checks the rows shown and the rows stored. The one listView override reads the
 * field list, which openPremiums and openProducts switch between the premium, goods and product
 * lists as a test moves from screen to screen. Numbers are entered through an alert dialog whose
 * custom view is the number box, and enterNumber fills and confirms the latest such dialog. The
 * seed premium has a stock of 120 and a total of 20, which sets the bounds of the refused numbers.
 */
package com.renvino.supplier.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.GoodsManagerActivity;
import com.renvino.supplier.activity.PremiumManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.fragment.PremiumManagerFragment;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J16: the premium list, its search, a new number, removal, and the goods screen's way to the
 * products a number is set on; then the numbers refused.
 */
public class PremiumManagerTest extends ListScreens {

	/** The id of the list the screen shows. */
	private int list;

	/**
	 * The field list holds a view id, not a view, so listView finds the list again on each call
	 * and follows fragment and activity changes.
	 */
	@Test
	public void listEditSearchAndRemovePremiums() throws Exception {
		openPremiums();
		assertEquals("长城干红葡萄酒", rowText(0, R.id.text_view_activity_name_item_layout_preminum_list));
		assertEquals("库存：120", rowText(0, R.id.text_view_preminum_goods_total));
		assertEquals("发放总量：20", rowText(0, R.id.text_view_preminum_total_amount));

		// a new number through the row's menu and the number dialog
		openRowMenu(0);
		popupClick(R.id.layout_image_view_icon_edit_preminum_item);
		enterNumber("30");
		// Both the new row text and the end of the request are awaited, so the store is read only
		// after the save has come back.
		idleUntil(() -> "发放总量：30".equals(rowText(0, R.id.text_view_preminum_total_amount)) && !loading());
		assertEquals("30", backend.store.find("premiums", "premiums_id", "1").getString("premiums_total_amount"));

		// search by keyword: nothing, then the goods again
		search("张裕");
		waitForList(0);
		search("长城");
		waitForList(1);

		// the checked rows are removed
		click(R.id.layout_check_all_preminum_manager);
		click(R.id.button_preminum_manager_delete);
		waitForList(0);
		assertEquals(0, backend.store.table("premiums").length());

		// goods become premiums on the goods screen: a goods item with products, a number per product
		click(R.id.button_preminum_manager_set_preminum);
		// The set-premium button starts the goods screen and finishes this one.
		Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(GoodsManagerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Goods 2002 has two products in the seed data.
		openProducts(next, 2);
		assertEquals("型号：750ml礼盒双支", rowText(1, R.id.text_view_activity_name_item_layout_product_list));
		// On the product list a row click opens the number dialog directly, without a popup.
		openRowMenu(1);
		enterNumber("5");
		// The number shows in the product's row before anything is saved.
		assertEquals("5", rowText(1, R.id.text_view_item_layout_product_list));
		// This top-bar button submits the numbers set on the products, and success is reported by
		// a toast.
		click(R.id.button_product_manager_top_layout_search_rules);
		idleUntil(() -> "赠品设置成功".equals("" + ShadowToast.getTextOfLatestToast()));

		// The supplier is still logged in, so openPremiums skips the login and builds a fresh
		// premium screen.
		openPremiums();
		// The new premium is named after the goods and the product model, and its stock line shows
		// the product's own stock.
		assertEquals("张裕解百纳 750ml礼盒双支", rowText(0, R.id.text_view_activity_name_item_layout_preminum_list));
		assertEquals("发放总量：5", rowText(0, R.id.text_view_preminum_total_amount));
		assertEquals("库存：20", rowText(0, R.id.text_view_preminum_goods_total));
	}

	@Test
	public void numbersOfZeroOrAboveTheStockAreRefused() throws Exception {
		openPremiums();
		openRowMenu(0);
		popupClick(R.id.layout_image_view_icon_edit_preminum_item);
		// 0 fails the lower bound of the rule.
		enterNumber("0");
		assertEquals("赠品总量需大于0，且小于或等于库存", "" + ShadowToast.getTextOfLatestToast());
		openRowMenu(0);
		popupClick(R.id.layout_image_view_icon_edit_preminum_item);
		// 121 is one above the stock of 120, while 120 itself would still fall within the rule.
		enterNumber("121");
		assertEquals("赠品总量需大于0，且小于或等于库存", "" + ShadowToast.getTextOfLatestToast());
		// No loading dialog is up, so neither refusal sent a request, and the stored and shown
		// totals keep their seed values.
		assertTrue(!loading());
		assertEquals("20", backend.store.find("premiums", "premiums_id", "1").getString("premiums_total_amount"));
		assertEquals("发放总量：20", rowText(0, R.id.text_view_preminum_total_amount));

		// the number box takes digits only: letters typed there are not entered
		openRowMenu(0);
		popupClick(R.id.layout_image_view_icon_edit_preminum_item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText box = (EditText) shadowOf(dialog).getView();
		// Each key is sent as a down and an up event. The box keeps the digit keys 1 and 5 and
		// drops A and B, which leaves 15.
		for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_5 }) {
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("15", box.getText().toString());
		// The dialog is cancelled, so nothing is saved.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// a product: 0 is refused on the spot, and a set with no number is refused by the server
		openProducts(new Intent(activity, GoodsManagerActivity.class), 2);
		openRowMenu(0);
		enterNumber("0");
		assertEquals("赠品总量需大于0，且小于或等于库存", "" + ShadowToast.getTextOfLatestToast());
		// The refused 0 leaves the product's number text empty.
		assertEquals("", rowText(0, R.id.text_view_item_layout_product_list));
		click(R.id.button_product_manager_top_layout_search_rules);
		// Submitting with no product number set is refused by the server, and the store still
		// holds only the seed premium.
		idleUntil(() -> "请设置赠品数量".equals("" + ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.store.table("premiums").length());
	}

	@Test
	public void aProductRowScrolledIntoViewShowsItsOwnNumberOnly() throws Exception {
		// Ten more products are stored for goods 2002 before the login, which makes the 12 rows
		// awaited below, so later rows have to be scrolled into view.
		for (int i = 0; i < 10; i++) {
			backend.store.table("goods_attr").put(new JSONObject().put("attr_id", "390" + i).put("goods_id", "2002")
					.put("attr_model", "375ml" + i).put("attr_price", "68.00").put("attr_number", "10"));
		}
		loginAsSeedSupplier();
		openProducts(new Intent(RuntimeEnvironment.getApplication(), GoodsManagerActivity.class), 12);
		openRowMenu(0);
		enterNumber("5");
		assertEquals("5", rowText(0, R.id.text_view_item_layout_product_list));
		// rowText scrolls to each row in turn, and every row other than the first must still show
		// an empty number.
		for (int row = 1; row < 12; row++) {
			assertEquals("", rowText(row, R.id.text_view_item_layout_product_list));
		}
	}

	private void openPremiums() throws Exception {
		// The login happens only when no user is set, so a second call in the same test keeps the
		// session.
		if (SupplierApp.getInstance().userInfo == null) {
			loginAsSeedSupplier();
		}
		// The list id is set before the activity is built, because waitForList reads it through
		// listView.
		list = R.id.list_view_preminum_manager_goods_list;
		activity = Robolectric.buildActivity(PremiumManagerActivity.class).setup().get();
		// One row is awaited: the seed premium.
		waitForList(1);
	}

	/** The goods screen from that intent, and the products (that many) of the goods item 2002 from its menu. */
	private void openProducts(Intent intent, int products) throws Exception {
		activity = Robolectric.buildActivity(GoodsManagerActivity.class, intent).setup().get();
		// The field switches to the goods list once the activity exists.
		list = R.id.list_view_goods_manager_goods_list;
		idleUntil(() -> listView() != null && listView().getAdapter().getCount() > 0 && !loading());
		int row = 0;
		// Goods 2002 is found by its adapter item rather than by a fixed row, so the goods order
		// does not matter.
		while (!"2002".equals(((GoodsList) listView().getAdapter().getItem(row)).goods_id)) {
			row++;
		}
		openRowMenu(row);
		popupClick(R.id.layout_image_view_icon_set_as_preminum_item);
		// The set-as-premium item of the goods row opens that goods' products list, so listView
		// must now find that list.
		list = R.id.list_view_product_manager_goods_list;
		idleUntil(() -> listView() != null && listView().getAdapter().getCount() == products && !loading());
		settle();
	}

	private void search(String keywords) {
		click(R.id.button_preminum_manager_top_layout_search_rules);
		((EditText) activity.findViewById(R.id.edit_box_search_rules_keywords_preminum)).setText(keywords);
		click(R.id.button_search_rules_top_layout_submmit);
	}

	private void enterNumber(String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.activity_preminum_manager_content);
	}

	@Override
	ListView listView() {
		// Reads whichever id the field holds now. The answer is null while that list is not on
		// screen, which the waits check for.
		return (ListView) activity.findViewById(list);
	}

	private void waitForList(int rows) throws Exception {
		// The premium list fragment, the row count and the absence of a loading dialog are awaited
		// together, so a count from before a request is not mistaken for its result.
		idleUntil(() -> current() instanceof PremiumManagerFragment && listView() != null
				&& listView().getAdapter().getCount() == rows && !loading());
		settle();
	}
}
