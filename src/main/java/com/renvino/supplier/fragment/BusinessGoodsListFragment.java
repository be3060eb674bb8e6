/*
 * Lists goods page by page, lets the user tick, preview or cancel them, and applies search
 * filters. Each request is built by requestData as a JSON payload in a Message keyed by a code (53
 * lists goods, 55 cancels the goods in selectedGoodsIds), and dispatchMessage reacts to the result
 * under the same code. goodsList and checkedMap are shared by index with the adapter and must be
 * rebuilt together. BusinessGoodsScrollListener asks for further pages, while loadingMore and
 * allLoaded keep that to one request at a time and stop it after the last page.
 * BusinessGoodsItemClickListener sets selectedPosition before the popup's actions use it.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.MyBusinessGoodsAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BusinessGoods;
import com.renvino.supplier.bean.BusinessGoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGoodsListFragment extends BaseFragment implements View.OnClickListener, SearchRulesListener {
	/**
	 * Static, so newInstance sets it for every instance; it is sent as distributors_id only when
	 * it is non-empty.
	 */
	private static String distributorsId = "";
	private String keywords = "";
	private String catId;
	private String brandId;
	private String bidPriceLow;
	private String bidPriceHigh;
	private String stockNumberLow;
	private String stockNumberHigh;
	/**
	 * Sent as is_business_goods: "1" when true, "0" when false.
	 */
	private boolean businessGoodsOnly = true;
	private View rootView = null;
	private MyBusinessGoodsAdapter adapter;
	private ListView listView;
	@SuppressLint("UseSparseArrays")
	private HashMap checkedMap = new HashMap();
	private String selectedGoodsIds;
	private LoadingDialog loadingDialog = null;
	/**
	 * Set by the scroll listener before it asks for a page and cleared when the page arrives, so a
	 * second scroll can't start a duplicate request.
	 */
	boolean loadingMore = false;
	private int pageNumber = 1;
	/**
	 * Set once a page comes back with fewer than 20 rows; reset only when the list is reloaded
	 * from page 1.
	 */
	boolean allLoaded = false;
	int selectedPosition;
	PopupWindow popupWindow = null;
	private View popupView = null;
	private ArrayList goodsList = new ArrayList();

	public static BusinessGoodsListFragment newInstance(String partnerId) {
		distributorsId = partnerId;
		return new BusinessGoodsListFragment();
	}

	/**
	 * Shows the loading dialog, which dispatchMessage dismisses, then sends the built parameters
	 * on the handler's message with what set to ctrlCode; any other code sends an empty JSON
	 * object.
	 */
	void requestData(int ctrlCode) {
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();
		msg.what = ctrlCode;

		try {
			switch (ctrlCode) {
			case 53: // 商品列表
				params.put("act", "m_goods_list");
				params.put("user_sessionid", app.userInfo.user_sessionid);

				if (businessGoodsOnly == true) {
					params.put("is_business_goods", "1");
				} else {
					params.put("is_business_goods", "0");
				}

				// Each optional filter is added only when it is non-null, non-empty and not the
				// literal text "null", so unset filters are left out of the request.
				if (!"".equals(distributorsId) && distributorsId != null && !"null".equals(distributorsId)) {
					params.put("distributors_id", distributorsId);
				}

				if (!"".equals(keywords) && keywords != null && !"null".equals(keywords)) {
					params.put("keywords", keywords);
				}

				if (!"".equals(catId) && catId != null && !"null".equals(catId)) {
					params.put("cat_id", catId);
				}

				if (!"".equals(brandId) && brandId != null && !"null".equals(brandId)) {
					params.put("brand_id", brandId);
				}

				if (!"".equals(bidPriceLow) && bidPriceLow != null && !"null".equals(bidPriceLow)) {
					params.put("bid_price_low", bidPriceLow);
				}

				if (!"".equals(bidPriceHigh) && bidPriceHigh != null && !"null".equals(bidPriceHigh)) {
					params.put("bid_price_high", bidPriceHigh);
				}

				if (!"".equals(stockNumberLow) && stockNumberLow != null && !"null".equals(stockNumberLow)) {
					params.put("stock_number_low", stockNumberLow);
				}

				if (!"".equals(stockNumberHigh) && stockNumberHigh != null && !"null".equals(stockNumberHigh)) {
					params.put("stock_number_high", stockNumberHigh);
				}

				// The page size of 20 must match the 20 that dispatchMessage compares against to
				// detect the last page.
				params.put("page_size", "20");
				params.put("page", pageNumber + "");
				break;
			case 55: // 取消商品
				params.put("act", "cancel_supplier_goods");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				params.put("goods_ids", selectedGoodsIds);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.obj = params;
		msg.sendToTarget();
	}

	/**
	 * The old popup is closed before a new one is made, so only one editor popup is open at once.
	 */
	void showPopup(int layout) {
		// 如果窗口存在，先关闭
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		inflatePopupLayout(layout);
	}

	private void inflatePopupLayout(int layout) {
		popupView = activity.getLayoutInflater().inflate(layout, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		switch (layout) {
		case R.layout.popwindow_my_business_goods_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_my_business_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.layout_image_view_icon_cancel_my_business_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item).setOnClickListener(this);
			break;
		}
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();

	}

	/**
	 * Gathers the goods_id of each checked row into a comma-joined string in selectedGoodsIds.
	 * Keying a HashMap by id drops duplicates, and the order comes from HashMap iteration. For
	 * example, checked ids "12" and "7" build "12,7," and the trailing comma is cut to give
	 * "12,7". With nothing checked, or with a type other than 0, the result is "".
	 */
	private void collectCheckedGoodsIds(int type) {
		HashMap ids = new HashMap();
		int length = goodsList.size();

		switch (type) {
		case 0:
			for (int i = 0; i < length; i++) {
				if ((Boolean) checkedMap.get(i)) {
					ids.put(((BusinessGoodsList) goodsList.get(i)).goods_id, ((BusinessGoodsList) goodsList.get(i)).goods_id);
				}
			}

			break;
		}

		Iterator iterator = ids.keySet().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			stringBuffer.append(key);
			stringBuffer.append(",");
		}

		selectedGoodsIds = stringBuffer.toString();
		int index = selectedGoodsIds.length();
		if (selectedGoodsIds.endsWith(",")) {
			selectedGoodsIds = selectedGoodsIds.substring(0, index - 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_m_business_goods_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();

		switch (what) {
		case 53: // 商品列表
			BusinessGoods businessGoods = (BusinessGoods) msg.obj;
			if (businessGoods.businessGoodsList.size() < 20) {
				allLoaded = true;
				app.showMessage("数据已加载完");
			} else {
				pageNumber++;
			}
			loadingMore = false;
			goodsList.addAll(businessGoods.businessGoodsList);
			checkedMap.clear();
			int length = goodsList.size();
			for (int i = 0; i < length; i++) {
				checkedMap.put(i, false);
			}
			adapter.notifyDataSetChanged();
			break;
		case 55: // 取消商品
			app.showMessage("" + msg.obj);

			// After a cancel the list is cleared and reloaded from page 1, so cancelled goods drop
			// out.
			pageNumber = 1;
			allLoaded = false;
			goodsList.clear();
			checkedMap.clear();
			requestData(53);
			break;
		case 100: // 错误信息
			app.showMessage("" + msg.obj);
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onStateChanged(int position, int key) {
		switch (key) {
		case R.id.layout_check_box_item_layout_my_business_goods_list:
			// Flips the stored state for the row whose check box was tapped.
			checkedMap.put(position, !(Boolean) checkedMap.get(position));
			adapter.notifyDataSetChanged();
			break;
		}
		super.onStateChanged(position, key);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_m_business_goods_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_m_business_goods_top_layout_search_rules).setOnClickListener(this);
		rootView.findViewById(R.id.button_my_business_goods_delete).setOnClickListener(this);
		rootView.findViewById(R.id.layout_check_all_my_business_goods).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.list_view_my_business_manager_goods_list);
		adapter = new MyBusinessGoodsAdapter(activity, imageLoader, goodsList, this, checkedMap);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new BusinessGoodsItemClickListener(BusinessGoodsListFragment.this));
	}

	/**
	 * Only stores the filters; the next goods-list request sends them.
	 */
	@Override
	public void onSearch(String key, String catId,
							String brandId, String bidPriceLow, String bidPriceHigh, String stockNumberLow, String stockNumberHigh) {
		this.keywords = key;
		this.catId = catId;
		this.brandId = brandId;
		this.bidPriceLow = bidPriceLow;
		this.bidPriceHigh = bidPriceHigh;
		this.stockNumberLow = stockNumberLow;
		this.stockNumberHigh = stockNumberHigh;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);

	}

	private AbsListView.OnScrollListener scrollListener = new BusinessGoodsScrollListener(BusinessGoodsListFragment.this);

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 33;
		// Both branches end in a request for page 1. When rows are already shown, paging, the list
		// and the check states are reset first, so the list is refetched each time the fragment
		// resumes.
		if (goodsList.size() <= 0)
			requestData(53);
		else {
			pageNumber = 1;
			allLoaded = false;
			goodsList.clear();
			checkedMap.clear();
			requestData(53);
		}
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox;
		switch (v.getId()) {
		case R.id.layout_check_all_my_business_goods:
			checkBox = (CheckBox) rootView.findViewById(R.id.check_box_my_business_goods);
			// The header check box is toggled first, and its new state is then copied to every
			// row.
			checkBox.setChecked(!checkBox.isChecked());

			checkedMap.clear();
			int length = goodsList.size();
			for (int i = 0; i < length; i++) {
				checkedMap.put(i, checkBox.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.button_my_business_goods_delete:
			// 批量删除按钮
			collectCheckedGoodsIds(0);
			// selectedGoodsIds is "" when no row is checked, so a message is shown and no request
			// is sent.
			if ("".equals(selectedGoodsIds)) {
				app.showMessage("请选择要移除的赠品!");
			} else {
				requestData(55);
			}
			break;
		case R.id.textView_other_place_goods_item: // popupWindow点击非弹出布局区域
			popupWindow.dismiss();
			break;
		case R.id.layout_image_view_icon_preview_my_business_goods_item:
			popupWindow.dismiss();
			Intent webViewIntent = new Intent(activity, WebViewActivity.class);

			webViewIntent.putExtra("url", ((BusinessGoodsList) goodsList.get(selectedPosition)).goods_wap_url);
			webViewIntent.putExtra("name", ((BusinessGoodsList) goodsList.get(selectedPosition)).goods_name);
			activity.startActivity(webViewIntent);
			break;
		case R.id.layout_image_view_icon_cancel_my_business_goods_item:
			popupWindow.dismiss();
			selectedGoodsIds = ((BusinessGoodsList) goodsList.get(selectedPosition)).goods_id;
			requestData(55);
			break;
		case R.id.button_m_business_goods_top_layout_fragment:
			activity.onBackPressed();
			break;
		case R.id.button_m_business_goods_top_layout_search_rules:
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The filter screen replaces this fragment with the current filters and this fragment
			// as its listener; the back stack entry lets Back return here.
			fragmentTransaction.replace(R.id.activity_business_manager_content, GoodsSearchRuleFragment.create(BusinessGoodsListFragment.this, keywords, catId, brandId, bidPriceLow, bidPriceHigh, stockNumberLow, stockNumberHigh));
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		}
	}
}
