/*
 * Drives the supplier's order-list screen against a local test backend, covering searching by
 * date, opening an order's detail through the row popup, delivering by courier, and the refusals
 * of an empty waybill, a second delivery and a failed courier search. Each test starts in
 * clearSearch, which resets the list fragment's static search rules and refresh flag, logs in,
 * builds the screen and waits for the four seed orders. Every helper looks views up afresh in the
 * activity's current tree and drains the main looper after each click. A view found after a screen
 * change therefore belongs to the new screen.
 */
package com.renvino.supplier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.OrderListManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.OrderList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.fragment.OrderListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends BackendTestBase {

	private OrderListManagerActivity activity;

	@Before
	public void clearSearch() throws Exception {
		// The list's search rules are static: start each test without any.
		OrderListFragment.newInstance("1").onOrderSearch("", "", "0", "", "", "0");
		// This flag is static like the search rules, so it is reset before the screen is built.
		OrderListFragment.needsRefresh = false;
		loginAsSeedSupplier();
		// setup() runs the activity through create, start and resume before the list load is
		// awaited.
		activity = Robolectric.buildActivity(OrderListManagerActivity.class,
				new Intent().putExtra("order_type", "1")).setup().get();
		// Four orders of this type are seeded, and every test starts from that count.
		idleUntil(() -> list().getAdapter().getCount() == 4);
	}

	/** J17: find an order by date, deliver it by courier, it lists as delivered. */
	@Test
	public void findByDateDeliverByCourierListsDelivered() throws Exception {
		click(R.id.button_order_list_manager_top_layout_search_rules);
		// DatePickerDialog months are zero-based, so month 11 appears in the field as month 12, as
		// the next assertion expects.
		pickDate(R.id.edit_box_order_time_start, 2026, 11, 3);
		pickDate(R.id.edit_box_order_time_end, 2026, 11, 3);
		assertEquals("2026-12-03", text(R.id.edit_box_order_time_start));
		click(R.id.button_search_rules_top_layout_submmit);
		// The list view can be absent while the search-rules screen is still showing, so it is
		// checked before its count is read.
		idleUntil(() -> list() != null && list().getAdapter().getCount() == 1);
		assertEquals("20261203001", ((OrderList) list().getAdapter().getItem(0)).order_sn);

		openDetail(0);
		assertEquals(View.VISIBLE, view(R.id.button_order_info_top_layout_submmit).getVisibility());
		click(R.id.button_order_info_top_layout_submmit);
		click(R.id.radio_button_order_courier);
		assertEquals(View.VISIBLE, view(R.id.layout_order_delivery_goods_by_courier).getVisibility());

		click(R.id.button_order_delivery_goods_);
		ListView companies = (ListView) view(R.id.list_view_delivery_list);
		// The company list loads asynchronously: six is the seeded count, and the keyword search
		// narrows it to one.
		idleUntil(() -> companies.getAdapter().getCount() == 6);
		((EditText) view(R.id.edit_text_delivery_search_keywords)).setText("顺丰");
		click(R.id.button_search_delivery_company);
		idleUntil(() -> companies.getAdapter().getCount() == 1);
		// performItemClick needs a row view, so getView with no convert view builds one from the
		// adapter.
		companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
		idle();
		assertEquals("顺丰速运", text(R.id.button_order_delivery_goods_));
		assertEquals(View.VISIBLE, view(R.id.layout_order_delivery_goods_by_courier).getVisibility());
		((EditText) view(R.id.edit_box_order_delivery_courier_sn)).setText("SF2026120301");
		click(R.id.button_delivery_goods_top_layout_submmit);

		// Polls until the detail view exists again and shows the delivered status, because the
		// delivery reply is handled later on the main looper.
		idleUntil(() -> activity.findViewById(R.id.text_order_detail_logistics_status_) != null
				&& "已发货".equals(text(R.id.text_order_detail_logistics_status_)));
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("顺丰速运", text(R.id.text_order_detail_logistics_business_));
		assertEquals("SF2026120301", text(R.id.text_order_detail_logistics_number_));
		assertEquals(View.GONE, view(R.id.button_order_info_top_layout_submmit).getVisibility());

		activity.onBackPressed();
		idle();
		View row = list().getAdapter().getView(0, null, list());
		assertEquals("订单状态：已发货", ((TextView) row.findViewById(R.id.text_view_m_order_status)).getText().toString());
		// Checks the backend's stored row as well as the screen: status 2 and courier company 1
		// are what the delivery wrote.
		JSONObject order = backend.store.find("orders", "order_id", "9002");
		assertEquals("2", order.getString("order_status"));
		assertEquals("1", order.getString("courier_company_id"));

		// with a wider date rule, an order opened and closed undelivered keeps its status
		click(R.id.button_order_list_manager_top_layout_search_rules);
		pickDate(R.id.edit_box_order_time_start, 2026, 11, 1);
		pickDate(R.id.edit_box_order_time_end, 2026, 11, 5);
		click(R.id.button_search_rules_top_layout_submmit);
		idleUntil(() -> list() != null && list().getAdapter().getCount() == 3);
		// Found by order number, so nothing depends on the row order of the wider search.
		int undelivered = position("20261205001");
		openDetail(undelivered);
		activity.onBackPressed();
		idle();
		// Read again after returning from the detail: opening and closing an order without
		// delivering must leave its row status unchanged.
		row = list().getAdapter().getView(undelivered, null, list());
		assertEquals("订单状态：未发货", ((TextView) row.findViewById(R.id.text_view_m_order_status)).getText().toString());
	}

	/** An empty waybill is refused on the screen and by the stand-in; an order delivered meanwhile is not delivered twice. */
	@Test
	public void emptyWaybillAndDeliveringTwiceAreRefused() throws Exception {
		openDetail(position("20261201001"));
		click(R.id.button_order_info_top_layout_submmit);
		click(R.id.radio_button_order_courier);
		click(R.id.button_delivery_goods_top_layout_submmit);
		idle();
		EditText waybill = (EditText) view(R.id.edit_box_order_delivery_courier_sn);
		assertEquals("请输入快递单号！", waybill.getError().toString());
		// The empty waybill is caught by the field's error before anything is sent, so the stored
		// status is still 0.
		assertEquals("0", backend.store.find("orders", "order_id", "9001").getString("order_status"));

		// Another device of the shop: an empty waybill is refused, then it delivers the order.
		JSONObject deliver = new JSONObject().put("act", "deliver_goods").put("order_id", "9001")
				.put("user_sessionid", SupplierApp.getInstance().userInfo.user_sessionid)
				.put("logistics_type", "3").put("courier_company_id", "2");
		// Sent straight to the backend, as a second device would send it. A refusal comes back
		// with what 100 and the message in obj, while a success echoes the request code 66.
		Message reply = send(66, deliver);
		assertEquals(100, reply.what);
		assertEquals("请输入快递单号！", reply.obj);
		// put returns the same JSONObject, so this repeats the request with the waybill added.
		reply = send(66, deliver.put("courier_sn", "YT0001"));
		assertEquals(66, reply.what);

		// This screen still shows the order as pending, so submitting self pickup must be refused
		// by the backend rather than overwrite the courier delivery.
		click(R.id.radio_button_order_delivery_goods_get_by_self);
		click(R.id.button_delivery_goods_top_layout_submmit);
		idleUntil(() -> "该订单不是待发货状态".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the delivery screen stays open, and the stored courier fields keep the
		// other device's values.
		assertTrue(view(R.id.button_delivery_goods_top_layout_submmit).isShown());
		JSONObject order = backend.store.find("orders", "order_id", "9001");
		assertEquals("3", order.getString("logistics_type"));
		assertEquals("YT0001", order.getString("courier_sn"));
	}

	/** A courier search that fails leaves none of the earlier rows to tap. */
	@Test
	public void failedCourierSearchLeavesNoOldRows() throws Exception {
		openDetail(position("20261201001"));
		click(R.id.button_order_info_top_layout_submmit);
		click(R.id.radio_button_order_courier);
		click(R.id.button_order_delivery_goods_);
		ListView companies = (ListView) view(R.id.list_view_delivery_list);
		idleUntil(() -> companies.getCount() == 6);
		// Points requests at an unreachable local port so that the company search fails.
		Config.SERVER = "http://127.0.0.1:1"; // the network is down
		click(R.id.button_search_delivery_company);
		// Taken right after the click, so it is the search's loading dialog, and its closing marks
		// the failed request as handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		// Zero rows: the failed search also empties the rows that the first load showed.
		assertEquals(0, companies.getCount());
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.list_view_order_list_manager_goods_list);
	}

	/**
	 * Finds a row by order number, and an unknown number fails the test with that number as the
	 * message.
	 */
	private int position(String sn) {
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			if (sn.equals(((OrderList) list().getAdapter().getItem(i)).order_sn)) {
				return i;
			}
		}
		throw new AssertionError(sn);
	}

	/** Taps the row, then the popup's detail item, and waits for the order's detail. */
	private void openDetail(int position) throws Exception {
		String sn = ((OrderList) list().getAdapter().getItem(position)).order_sn;
		// Tapping a row opens a popup rather than the detail, so the popup's detail item is
		// clicked next.
		list().performItemClick(list().getAdapter().getView(position, null, list()), position, 0);
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_image_view_icon_preview_order_list_goods_item).performClick();
		// Waits until the detail shows this order's number, which keeps an earlier order's detail
		// from satisfying the wait.
		idleUntil(() -> activity.findViewById(R.id.text_order_detail_order_number_) != null
				&& sn.equals(text(R.id.text_order_detail_order_number_)));
	}

	private void pickDate(int id, int year, int month, int day) {
		click(id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is passed through unchanged and so is zero-based, and the positive button
		// commits the date to the field.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private View view(int id) {
		View view = activity.findViewById(id);
		// Fails with the id in the message instead of a null dereference later on.
		assertFalse("no view " + id, view == null);
		return view;
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including network replies that were posted to
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
