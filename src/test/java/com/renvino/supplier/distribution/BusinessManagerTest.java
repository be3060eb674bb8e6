/*
 * Drives the supplier's business screen against the test backend. Each test logs in as the seed
 * supplier with an authenticated company, builds the activity, and then clicks through its forms,
 * popups and lists. It checks both the widgets and the rows the backend stored. Every action is
 * followed by idling the main looper or by waiting for a list to reach a row count. Until the
 * stored user has a protocol set, the screen first shows the protocol form, so the goods tests
 * mark one set before opening. send posts a request with the app's session directly, to check the
 * backend's own validation.
 */
package com.renvino.supplier.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BusinessManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J20: the seed supplier (its company authenticated here) offers its goods to distributors.
 * Seed: it offers 2001, which distributor 1004 distributes; 2002 and 2003 aren't offered.
 */
public class BusinessManagerTest extends DistributionScreens {

	/**
	 * Kept so that a test can drive the activity's lifecycle after setup, as the failed-reload
	 * test does.
	 */
	private ActivityController<BusinessManagerActivity> screen;

	/**
	 * Marks the company authenticated in the stored user row before logging in, then sets up the
	 * activity and runs the main-looper work it queued.
	 */
	private void openBusiness() throws Exception {
		backend.store.find("users", "user_id", "1001").put("is_company_authenticate", "1");
		loginAsSeedSupplier();
		screen = Robolectric.buildActivity(BusinessManagerActivity.class, new Intent()).setup();
		activity = screen.get();
		idle();
	}

	private EditText edit(int id) {
		return (EditText) view(id);
	}

	@Test
	public void supplierSetsItsProtocolOffersGoodsAndSeesItsDistributors() throws Exception {
		openBusiness();
		click(R.id.radio_button_protocol_no);
		assertEquals(View.VISIBLE, view(R.id.edit_box_company_protocol_info).getVisibility());
		edit(R.id.edit_box_company_protocol_info).setText("按零售价销售");
		click(R.id.button_business_protocol_layout_submmit);
		// Submitting the protocol opens the goods list, which has two rows because 2002 and 2003
		// are the seed goods not yet offered.
		awaitRows(R.id.list_view_business_manager_goods_list, 2);
		// The in-memory user info is updated as well as the stored protocol row.
		assertEquals("1", SupplierApp.getInstance().userInfo.is_set_business_protocol);
		assertEquals("按零售价销售", backend.store.find("business_protocols", "user_id", "1001").optString("protocol_text"));
		assertEquals("我的供货商品(1)", text(R.id.text_view_m_business_goods));
		assertEquals("我的分销商(1)", text(R.id.text_view_m_distribution_business_man));

		// Offer 2002 at 15.5 per cent, set with the slider.
		clickRow(R.id.list_view_business_manager_goods_list, "张裕解百纳");
		clickInPopup(R.id.layout_image_view_icon_availability_business_goods_item);
		assertEquals("张裕解百纳", edit(R.id.edit_box_business_goods_search_rules_keywords).getText().toString());
		((SeekBar) view(R.id.seekbar_business_goods_commission_proportion)).setProgress(155);
		assertEquals("15.5", edit(R.id.edit_box_business_goods_commission_proportion).getText().toString());
		click(R.id.button_business_goods_top_layout_submmit);
		// The offered goods leaves this list, so 2 rows become 1 and the offered count rises from
		// 1 to 2.
		awaitRows(R.id.list_view_business_manager_goods_list, 1);
		assertEquals("我的供货商品(2)", text(R.id.text_view_m_business_goods));

		// My offered goods: tick 2002, cancel it.
		click(R.id.text_view_m_business_goods);
		awaitRows(R.id.list_view_my_business_manager_goods_list, 2);
		// Child 1 is 2002, listed after the seeded 2001. The populateItems call in awaitRows is
		// what creates children to read.
		View row = ((ListView) view(R.id.list_view_my_business_manager_goods_list)).getChildAt(1);
		assertTrue(((TextView) row.findViewById(R.id.text_view_my_business_goods_commission_cover))
				.getText().toString().contains("15.5%"));
		row.findViewById(R.id.layout_check_box_item_layout_my_business_goods_list).performClick();
		click(R.id.button_my_business_goods_delete);
		awaitRows(R.id.list_view_my_business_manager_goods_list, 1);
		assertNull(backend.store.find("business_goods", "goods_id", "2002"));

		// My distributors: 1004, and the goods it distributes.
		activity.onBackPressed();
		idle();
		click(R.id.text_view_m_distribution_business_man);
		awaitRows(R.id.list_view_my_distribution_business_man_list, 1);
		clickRow(R.id.list_view_my_distribution_business_man_list, "城东酒铺");
		// This popup item opens the goods the distributor distributes in the offered-goods list,
		// and 1004 distributes only 2001.
		clickInPopup(R.id.layout_image_view_icon_cancel_distributors);
		awaitRows(R.id.list_view_my_business_manager_goods_list, 1);
		assertTrue(shadowOf((ListView) view(R.id.list_view_my_business_manager_goods_list))
				.findIndexOfItemContainingText("长城干红葡萄酒") >= 0);

		// back to the distributors: the list emptied for the reload shows none of the old rows
		activity.onBackPressed();
		ListView distributors = (ListView) view(R.id.list_view_my_distribution_business_man_list);
		// No idle runs between going back and this check, so the reload has not answered yet.
		// ListView.getCount reports the count the view last took from its adapter, so equality
		// means the view was told about the emptied adapter.
		assertEquals(distributors.getAdapter().getCount(), distributors.getCount());
		awaitRows(R.id.list_view_my_distribution_business_man_list, 1);
	}

	@Test
	public void commissionOutOfBoundsIsRefusedOnTheScreenAndByTheBackend() throws Exception {
		// With a protocol already set, the screen opens straight onto the goods list and skips the
		// protocol form.
		backend.store.find("users", "user_id", "1001").put("is_set_business_protocol", "1");
		openBusiness();
		awaitRows(R.id.list_view_business_manager_goods_list, 2);
		clickRow(R.id.list_view_business_manager_goods_list, "张裕解百纳");
		clickInPopup(R.id.layout_image_view_icon_availability_business_goods_item);
		// Empty, a lone point, zero and a value just over 100 must each be refused. Clearing the
		// error first ties each check to that submission, and the input is the assertion message,
		// so a failure names it.
		for (String cover : new String[] { "", ".", "0", "100.1" }) {
			edit(R.id.edit_box_business_goods_commission_proportion).setText(cover);
			edit(R.id.edit_box_business_goods_commission_proportion).setError(null);
			click(R.id.button_business_goods_top_layout_submmit);
			assertNotNull(cover, edit(R.id.edit_box_business_goods_commission_proportion).getError());
		}
		assertNull(backend.store.find("business_goods", "goods_id", "2002"));

		// The stand-in keeps the same bounds for a request sent past the screen.
		assertEquals("请输入0--100的佣金比例！", send(54, "set_goods_distribution", "goods_id", "2002", "commission_cover", "150"));
		assertEquals("请输入0--100的佣金比例！", send(54, "set_goods_distribution", "goods_id", "2002", "commission_cover", "-5"));
		assertNull(backend.store.find("business_goods", "goods_id", "2002"));

		// 100 is accepted, and it is stored as 1, i.e. the per cent divided by 100.
		edit(R.id.edit_box_business_goods_commission_proportion).setText("100");
		click(R.id.button_business_goods_top_layout_submmit);
		awaitRows(R.id.list_view_business_manager_goods_list, 1);
		assertEquals("1", backend.store.find("business_goods", "goods_id", "2002").optString("commission"));
	}

	@Test
	public void listWhoseReloadFailsOnReturnFromAPreviewShowsNoOldRows() throws Exception {
		backend.store.find("users", "user_id", "1001").put("is_set_business_protocol", "1");
		openBusiness();
		awaitRows(R.id.list_view_business_manager_goods_list, 2);
		clickRow(R.id.list_view_business_manager_goods_list, "张裕解百纳");
		clickInPopup(R.id.layout_image_view_icon_preview_business_goods_item);
		// Requests made from here on fail, as if the network were down while the preview is open.
		Config.SERVER = "http://127.0.0.1:1"; // the network is down when the user comes back
		// Pausing, stopping, restarting, starting and resuming the activity is what returning from
		// the preview looks like, and it starts the list reload.
		screen.pause().stop().restart().start().resume();
		// The loading dialog is taken just after the reload starts, so once it closes the failed
		// request has been handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		assertEquals(0, ((ListView) view(R.id.list_view_business_manager_goods_list)).getCount());
	}

	@Test
	public void protocolWithoutTextIsNotSent() throws Exception {
		openBusiness();
		click(R.id.radio_button_protocol_no);
		click(R.id.button_business_protocol_layout_submmit);
		// The error stays on the text box and the stored flag stays 0, so nothing was sent.
		assertNotNull(edit(R.id.edit_box_company_protocol_info).getError());
		assertEquals("0", backend.store.find("users", "user_id", "1001").optString("is_set_business_protocol"));
		assertEquals("请输入协议内容！", send(52, "set_goods_protocol", "is_protocol", "1", "protocol_text", " "));

		// Choosing no protocol goes straight on.
		click(R.id.radio_button_is_protocol_yes);
		click(R.id.button_business_protocol_layout_submmit);
		awaitRows(R.id.list_view_business_manager_goods_list, 2);
		assertEquals("0", backend.store.find("business_protocols", "user_id", "1001").optString("is_protocol"));
	}

	@Test
	public void searchOpenedAgainKeepsTheKeyword() throws Exception {
		backend.store.find("users", "user_id", "1001").put("is_set_business_protocol", "1");
		openBusiness();
		awaitRows(R.id.list_view_business_manager_goods_list, 2);
		openSearch();
		edit(R.id.edit_box_business_goods_search_rules_keywords).setText("张裕");
		click(R.id.button_search_rules_top_layout_submmit);
		awaitRows(R.id.list_view_business_manager_goods_list, 1);

		openSearch();
		// The earlier keyword is still in the box when the form opens again, and resubmitting it
		// gives the same single row.
		assertEquals("张裕", edit(R.id.edit_box_business_goods_search_rules_keywords).getText().toString());
		click(R.id.button_search_rules_top_layout_submmit);
		awaitRows(R.id.list_view_business_manager_goods_list, 1);
	}

	/** Opens the goods search and waits for its category and brand lists. */
	private void openSearch() throws Exception {
		click(R.id.button_business_manager_top_layout_search_rules);
		idleUntil(() -> ((Spinner) view(R.id.spinner_business_goods_search_brand_name)).getAdapter() != null);
	}

	/** Sends a request through the app's own path; answers the error shown, or "". */
	private String send(int command, String act, String... fields) throws Exception {
		// Every request carries the logged-in user's session, so this only works after login.
		JSONObject params = new JSONObject().put("act", act)
				.put("user_sessionid", SupplierApp.getInstance().userInfo.user_sessionid);
		// fields is read as key and value pairs, so an odd count throws at the last key.
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		Message reply = send(command, params);
		// A reply whose what is 100 counts as an error and its obj is returned as text; any other
		// reply gives the empty string.
		return reply.what == 100 ? String.valueOf(reply.obj) : "";
	}
}
