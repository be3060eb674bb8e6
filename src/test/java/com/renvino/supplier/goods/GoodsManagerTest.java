/*
 * Drives the goods list screen through the UI against the test backend: rows, their popup menus,
 * search rules, removal, setting a premium and paging. The field list is fetched again after each
 * search, so later reads use the list view then on screen. openPopup clicks a row through a view
 * freshly made by the adapter, so it works whether or not the row was laid out. Checks read the
 * backend store and the latest toast.
 */
package com.renvino.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.activity.GoodsManagerActivity;
import com.renvino.supplier.bean.GoodsList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: the goods list, its search rules, shelf off, remove and set premium. */
public class GoodsManagerTest extends BackendTestBase {

	/**
	 * The field is set by openList and again after each search, and name and openPopup read their
	 * rows through it.
	 */
	private ListView list;

	private Activity openList() throws Exception {
		ActivityController<GoodsManagerActivity> controller = Robolectric.buildActivity(GoodsManagerActivity.class).setup();
		Activity activity = controller.get();
		// Runs the new screen's queued work before its list view is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.list_view_goods_manager_goods_list);
		return activity;
	}

	private String name(int position) {
		return ((GoodsList) list.getAdapter().getItem(position)).goods_name;
	}

	private PopupWindow openPopup(int position) {
		// The adapter makes the row view with no view to reuse, so the click does not depend on
		// the list's layout.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// A row click opens a popup menu, which is the latest one on the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void listSearchShelfRemoveAndPremium() throws Exception {
		loginAsSeedSupplier();
		Activity activity = openList();
		// Three seed goods are listed, newest first.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("长城霞多丽干白", name(0));

		// a goods item the supplier may not edit: the edit is refused
		assertEquals("张裕解百纳", name(1));
		// This supplier may not edit the second goods, so a toast shows and no screen is started.
		openPopup(1).getContentView().findViewById(R.id.layout_image_view_icon_edit_goods_item).performClick();
		assertEquals("您没有编辑该商品的权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// search rules: keyword and on-sale goods only
		activity.findViewById(R.id.button_goods_manager_top_layout_search_rules).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.edit_box_search_rules_keywords)).setText("长城");
		((RadioButton) activity.findViewById(R.id.radio_button_goods_status_grounding)).setChecked(true);
		// The keyword plus the on-sale filter leaves one goods.
		activity.findViewById(R.id.button_search_rules_top_layout_submmit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.list_view_goods_manager_goods_list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("长城干红葡萄酒", name(0));

		// the item's popup opens it for editing
		openPopup(0).getContentView().findViewById(R.id.layout_image_view_icon_edit_goods_item).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddGoodsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("2001", edit.getStringExtra("goods_id"));

		// the item's popup takes it off the shelf; the on-sale list then is empty
		openPopup(0).getContentView().findViewById(R.id.layout_image_view_icon_edit_service_item).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("0", backend.store.find("goods", "goods_id", "2001").getString("is_on_sale"));

		// all goods again: check the first row and remove it
		activity.findViewById(R.id.button_goods_manager_top_layout_search_rules).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.edit_box_search_rules_keywords)).setText("");
		((RadioButton) activity.findViewById(R.id.radio_button_goods_status_all_goods)).setChecked(true);
		// An empty keyword and the all-goods status bring back all three goods.
		activity.findViewById(R.id.button_search_rules_top_layout_submmit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.list_view_goods_manager_goods_list);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// Row 0 is goods 2003, the newest, and its check box is clicked on a view the adapter
		// makes.
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_check_box_item_layout_goods_list).performClick();
		activity.findViewById(R.id.button_goods_manager_delete).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertNull(backend.store.find("goods", "goods_id", "2003"));

		// set premium: more than the stock is refused by the screen, within it is stored
		openPopup(1).getContentView().findViewById(R.id.layout_image_view_icon_set_as_preminum_item).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText amount = (EditText) shadowOf(dialog).getView();
		// 500 is above this goods' stock, so the screen refuses it.
		amount.setText("500");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("赠品总量需大于0，且小于或等于库存", ShadowToast.getTextOfLatestToast());
		openPopup(1).getContentView().findViewById(R.id.layout_image_view_icon_set_as_preminum_item).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("30");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "设置赠品成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject premium = backend.store.find("premiums", "goods_id", "2001");
		// The premium is set on the goods as a whole, so product_id is 0.
		assertEquals("0", premium.getString("product_id"));
		assertEquals("30", premium.getString("premiums_total_amount"));
	}

	/** Scrolls the list to its end, as the user would before the next page is asked for. */
	private void scrollToEnd() {
		// Selecting the last row scrolls there, and the scroll listener is then called by hand
		// with the idle state, as when a user's scroll comes to rest.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void pagesEndOnAShortPageAndAnEmptyListAsksNoMore() throws Exception {
		loginAsSeedSupplier();
		JSONArray goods = backend.store.table("goods");
		for (int i = 0; i < 22; i++) {
			// Each copy is parsed from the first row's text, so changing its id and name leaves
			// the original row as it was. 22 copies bring the table to 25 rows.
			goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("goods_id", String.valueOf(3000 + i))
					.put("goods_name", "goods " + i));
		}
		openList();
		// The first page holds 20 rows.
		idleUntil(() -> list.getAdapter().getCount() == 20);
		scrollToEnd();
		// The next page holds the other 5, fewer than a full page, which ends the list with a
		// toast.
		idleUntil(() -> list.getAdapter().getCount() == 25);
		assertEquals("数据已加载完", ShadowToast.getTextOfLatestToast());
		// the list has ended: at its end no further request goes out (it would show the loading
		// dialog)
		scrollToEnd();
		// The latest dialog is the loading dialog of the last request. It is not showing, so no
		// further request went out.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The table is emptied in place, since the screen reads this same store.
		while (goods.length() > 0) {
			goods.remove(0);
		}
		// Earlier toasts are cleared, so the end toast checked next comes from the new, empty
		// list.
		ShadowToast.reset();
		openList();
		// An empty first page also ends the list.
		idleUntil(() -> "数据已加载完".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		scrollToEnd();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
