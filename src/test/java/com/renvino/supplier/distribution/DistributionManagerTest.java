/*
 * Drives the distributor's screen for goods that other suppliers offer it. The tests cover
 * searching, distributing goods with or without the supplier's protocol, browsing suppliers and
 * their goods, and removing distributed goods. Each test logs in as the seed supplier and waits
 * for the first rows. Checks look at the widgets and at the distributions and protocol_agreements
 * rows stored for 1001. One test grows the data past a page to check that a failed next-page load
 * is asked for again.
 */
package com.renvino.supplier.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.DistributionManagerActivity;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.common.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J19: the seed supplier distributes other suppliers' goods. Seed: 2101, 2102 (supplier 1002,
 * with a protocol) and 2202 (1003) are offered to it; it already distributes 2201 (1003).
 */
public class DistributionManagerTest extends DistributionScreens {

	/**
	 * The three rows are 2101, 2102 and 2202; 2201 is already distributed, so it is not listed.
	 */
	private void openManager() throws Exception {
		loginAsSeedSupplier();
		activity = Robolectric.buildActivity(DistributionManagerActivity.class, new Intent()).setup().get();
		awaitRows(R.id.list_view_distribution_manager_goods_list, 3);
	}

	@Test
	public void distributorSearchesAgreesToTheProtocolAndManagesItsGoods() throws Exception {
		openManager();
		assertEquals("我的分销商品(1)", text(R.id.text_view_m_distribution_goods));
		assertEquals("我的供货商(1)", text(R.id.text_view_m_distribution_));

		// Search: keyword and category from category_list.
		click(R.id.button_distribution_manager_top_layout_search_rules);
		// The category spinner fills only once the search form's list arrives, so the test waits
		// for the seed's three entries.
		idleUntil(() -> ((Spinner) view(R.id.spinner_distribution_goods_search_cat_name)).getCount() == 3);
		((EditText) view(R.id.edit_box_search_rules_keywords)).setText("奔富");
		click(R.id.button_search_rules_top_layout_submmit);
		// Only one offered goods matches the keyword, and clearing it brings all three back.
		awaitRows(R.id.list_view_distribution_manager_goods_list, 1);
		click(R.id.button_distribution_manager_top_layout_search_rules);
		((EditText) view(R.id.edit_box_search_rules_keywords)).setText("");
		click(R.id.button_search_rules_top_layout_submmit);
		awaitRows(R.id.list_view_distribution_manager_goods_list, 3);

		// 1002 asks for its protocol to be agreed before its goods are distributed.
		clickRow(R.id.list_view_distribution_manager_goods_list, "拉菲传奇");
		clickInPopup(R.id.layout_image_view_icon_distribution_goods_item);
		// The protocol popup appears only after its text is fetched, so the test waits for it
		// before reading.
		idleUntil(() -> popupView(R.id.text_view_protocol_rules) != null);
		assertTrue(((TextView) popupView(R.id.text_view_protocol_rules)).getText().toString()
				.contains("佣金于订单完成后次月结算"));
		clickInPopup(R.id.button_protocol_agree);
		// Agreeing distributes the goods, so it leaves the offered list and both counts go from 1
		// to 2.
		awaitRows(R.id.list_view_distribution_manager_goods_list, 2);
		assertEquals("我的分销商品(2)", text(R.id.text_view_m_distribution_goods));
		assertEquals("我的供货商(2)", text(R.id.text_view_m_distribution_));

		// My suppliers -> 1002's goods -> preview in the web view, then remove.
		click(R.id.text_view_m_distribution_);
		// There are now two suppliers: 1003 from the seed and the newly added 1002.
		awaitRows(R.id.list_view_my_business_business_man_list, 2);
		clickRow(R.id.list_view_my_business_business_man_list, "波尔多酒庄直供");
		// This popup item shows that supplier's distributed goods in the goods list id, here only
		// 2101.
		clickInPopup(R.id.layout_image_view_icon_cancel_distributors);
		awaitRows(R.id.list_view_distribution_manager_goods_list, 1);
		clickRow(R.id.list_view_distribution_manager_goods_list, "拉菲传奇");
		clickInPopup(R.id.layout_image_view_icon_preview_my_distribution_goods_item);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The preview address is the backend's base URL followed by the goods id.
		assertEquals(backend.baseUrl() + "/goods/2101", web.getStringExtra("url"));
		assertEquals("拉菲传奇波尔多红葡萄酒", web.getStringExtra("name"));

		// Tick the row and remove it.
		((ListView) view(R.id.list_view_distribution_manager_goods_list)).getChildAt(0)
				.findViewById(R.id.layout_check_box_item_layout_my_distribution_goods_list).performClick();
		click(R.id.button_my_distribution_goods_delete);
		awaitRows(R.id.list_view_distribution_manager_goods_list, 0);
		// Only the seeded 2201 is still stored for 1001.
		assertEquals(1, stored("distributions", "distributor_id", "1001"));
	}

	@Test
	public void refusedProtocolDistributesNothingAndGoodsWithoutOneNeedNoAgreement() throws Exception {
		openManager();
		clickRow(R.id.list_view_distribution_manager_goods_list, "奔富");
		clickInPopup(R.id.layout_image_view_icon_distribution_goods_item);
		idleUntil(() -> popupView(R.id.button_protocol_refuse) != null);
		clickInPopup(R.id.button_protocol_refuse);
		// Refusing closes the popup without storing a distribution or an agreement.
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(1, stored("distributions", "distributor_id", "1001"));
		assertEquals(0, stored("protocol_agreements", "distributor_id", "1001"));

		// 1003 set no protocol: its goods go straight in.
		clickRow(R.id.list_view_distribution_manager_goods_list, "轩尼诗XO");
		clickInPopup(R.id.layout_image_view_icon_distribution_goods_item);
		awaitRows(R.id.list_view_distribution_manager_goods_list, 2);
		assertEquals(2, stored("distributions", "distributor_id", "1001"));
		assertEquals(0, stored("protocol_agreements", "distributor_id", "1001"));
	}

	@Test
	public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
		// 40 more suppliers offer a goods each; the seed supplier distributes every second one.
		JSONObject goods = backend.store.find("goods", "goods_id", "2202");
		for (int i = 0; i < 40; i++) {
			String id = String.valueOf(4000 + i), supplier = String.valueOf(5000 + i);
			backend.store.table("goods").put(new JSONObject(goods.toString()).put("goods_id", id).put("user_id", supplier));
			backend.store.table("business_goods").put(new JSONObject().put("goods_id", id).put("user_id", supplier)
					.put("commission", "0.1"));
			// Even values of i are distributed, 20 of the 40, and the odd 20 stay offered.
			if (i % 2 == 0) {
				backend.store.table("distributions").put(new JSONObject().put("distributor_id", "1001").put("goods_id", id));
			}
		}
		loginAsSeedSupplier();
		activity = Robolectric.buildActivity(DistributionManagerActivity.class, new Intent()).setup().get();
		// The offered list has the 3 seeded rows plus 20 undistributed copies, 23 in all: a page
		// of 20, then 3 more. The suppliers list has 1003 plus the 20 suppliers of distributed
		// copies, 21 in all.
		nextPageAfterAFailedOne(R.id.list_view_distribution_manager_goods_list, 23);
		click(R.id.text_view_m_distribution_);
		nextPageAfterAFailedOne(R.id.list_view_my_business_business_man_list, 21);
	}

	/** On a full first page, scrolls to the end while the network is down, then again once it is up. */
	private void nextPageAfterAFailedOne(int listId, int rows) throws Exception {
		// A full first page of 20 must load first, or there is no next page to ask for.
		ListView list = awaitRows(listId, 20);
		Config.SERVER = "http://127.0.0.1:1";
		scrollToEnd(list);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Once the loading dialog closes, the failed page request is finished.
		idleUntil(() -> !loading.isShowing());
		Config.SERVER = backend.baseUrl();
		scrollToEnd(list);
		// The remaining rows arrive only if the failed page was not counted as loaded.
		awaitRows(listId, rows);
	}

	private static void scrollToEnd(ListView list) {
		// Selecting and laying out the last row makes it shown; the list's own scroll listener is
		// then told that scrolling stopped there. A list with no scroll listener throws here.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
