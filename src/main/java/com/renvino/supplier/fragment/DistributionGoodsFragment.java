/*
 * Lists a supplier's distribution goods page by page, filtered by the values onSearch stores. It
 * removes goods from distribution either one row at a time from the row popup or in bulk from
 * check marks. Requests go out through the base handler as code 59, which lists a page, or code
 * 60, which cancels the ids in selectedGoodsIds. goodsList and checkedMap stay aligned by index:
 * each change to one is matched in the other before the adapter refreshes. The scroll and item
 * click listeners read and set loadingMore, noMoreData, selectedPosition and itemPopupWindow
 * directly.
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
import com.renvino.supplier.adapter.MyDistributionGoodsAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.DistributionGoods;
import com.renvino.supplier.bean.DistributionGoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionGoodsFragment extends BaseFragment implements
		View.OnClickListener, DistributionSearchListener {
	private View rootView = null;
	/**
	 * The business whose goods are listed ("" for all), kept in the arguments so that a fragment
	 * the system recreates lists the same one.
	 */
	private String businessId = "";
	private LoadingDialog loadingDialog = null;
	private MyDistributionGoodsAdapter goodsAdapter;
	private ListView goodsListView;

	/**
	 * Search filters, set only by onSearch. loadGoodsList sends each one only when it is not
	 * empty, not null and not the text "null".
	 */
	private String keywords = "";
	private String catId = "";
	private String brandName = "";
	private String bidPriceLow = "";
	private String bidPriceHigh = "";

	private String stockNumberLow = "";
	private String stockNumberHigh = "";
	private String commissionCoverLow = "";
	private String commissionCoverHigh = "";
	private String goodsStatus = "";
	private String brandId;

	/**
	 * Check state for each row, keyed by the Integer index into goodsList, with a Boolean value.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap checkedMap = new HashMap();

	/**
	 * Index into goodsList of the row whose popup is open, set by DistributionItemClickListener.
	 */
	int selectedPosition;
	boolean loadingMore = false;
	private int pageNumber = 1;
	boolean noMoreData = false;
	PopupWindow itemPopupWindow = null;
	private View popupView = null;
	private ArrayList<DistributionGoodsList> goodsList = new ArrayList<DistributionGoodsList>();

	private AbsListView.OnScrollListener scrollListener = new DistributionScrollListener(this);
	/**
	 * Comma-separated goods ids for a code 60 request. They are filled in by collectSelectedIds or
	 * by the single-row cancel in onClick.
	 */
	private String selectedGoodsIds;

	public static DistributionGoodsFragment newInstance(String businessId) {
		final DistributionGoodsFragment fragment = new DistributionGoodsFragment();
		Bundle args = new Bundle();
		args.putString("business_id", businessId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the loading dialog, which dispatchMessage dismisses, and sends the parameters for code
	 * 59 or 60 in a handler message. Putting !"".equals(x) first does not throw on null, because
	 * equals returns false for a null argument. The x != null test then rejects null.
	 */
	void loadGoodsList(int method) {
		loadingDialog.show();
		final Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();
		msg.what = method;

		try {
			switch (method) {
			case 59:
				params.put("act", "m_distribution_list");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				if (!"".equals(keywords) && keywords != null
						&& !"null".equals(keywords)) {
					params.put("keywords", keywords);
				}
				if (!"".equals(businessId) && businessId != null
						&& !"null".equals(businessId)) {
					params.put("business_id", businessId);
				}
				if (!"".equals(catId) && catId != null && !"null".equals(catId)) {
					params.put("cat_id", catId);
				}

				if (!"".equals(brandId) && brandId != null && !"null".equals(brandId)) {
					params.put("brand_id", brandId);
				}
				if (!"".equals(brandName) && brandName != null
						&& !"null".equals(brandName)) {
					params.put("brand_name", brandName);
				}

				if (!"".equals(commissionCoverLow) && commissionCoverLow != null && !"null".equals(commissionCoverLow)) {
					params.put("commission_cover_low", commissionCoverLow);
				}
                if (!"".equals(commissionCoverHigh) && commissionCoverHigh != null && !"null".equals(commissionCoverHigh)) {
                    params.put("commission_cover_high", commissionCoverHigh);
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

                // JSONObject.put replaces an existing key. So when brandId passes the check, its
                // value takes the place of any business_id put above, and brandName is sent a
                // second time under business_name.
                if (!"".equals(brandName) && brandName != null && !"null".equals(brandName)) {
                    params.put("business_name", brandName);
                }
                if (!"".equals(brandId) && brandId != null && !"null".equals(brandId)) {
                    params.put("business_id", brandId);
                }
				
				// This 20 must match the page-length test in dispatchMessage.
				params.put("page_size", "20");
				params.put("page", pageNumber + "");
				break;

            case 60:
                params.put("act", "cancel_distribution_goods");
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
	 * Builds selectedGoodsIds from the checked rows; editMode 0 is the only mode handled, so any
	 * other value yields an empty string. Ids pass through a HashMap first, so a goods id on two
	 * checked rows is sent once. Their order follows the map, not the list. For example, checked
	 * rows with ids 11 and 15 give "11,15,", and the trailing comma is cut to give "11,15" or
	 * "15,11". Nothing checked gives "".
	 */
	private void collectSelectedIds(int editMode) {
        HashMap<String, String> selectedGoods = new HashMap<String, String>();
		String ids = "";
		int listSize = goodsList.size();
		switch (editMode) {
		case 0:// 删除
			for (int j = 0; j < listSize; j++) {
				// Each index below goodsList.size() has an entry, put either when its page arrived
				// or by check-all.
				boolean checked = (boolean) checkedMap.get(j);
				if (checked) {
                    selectedGoods.put(goodsList.get(j).goods_id, goodsList.get(j).goods_id);
				}
			}
			break;
		}
        StringBuffer selectedGoodsBuffer = new StringBuffer();
        for(String id :  selectedGoods.keySet()) {
            selectedGoodsBuffer.append(id).append(",");
        }

		ids = selectedGoodsBuffer.toString();
		int idsLength = ids.length();
		if (ids.endsWith(",")) {
			selectedGoodsIds = ids.substring(0, idsLength - 1);
		}else {
			selectedGoodsIds = ids;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_layout_m_distribution_goods_main, null);
		return rootView;
	}

	void showPopup(int layout) {
		if (itemPopupWindow != null) {
			itemPopupWindow.dismiss();
			itemPopupWindow = null;
		}
		createPopup(layout);
	}

	private void createPopup(int layout) {
		popupView = activity.getLayoutInflater().inflate(layout, null,
				false);

		itemPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		switch (layout) {
		case R.layout.popwindow_my_distribution_goods_item_editor:
			popupView
					.findViewById(
							R.id.layout_image_view_icon_preview_my_distribution_goods_item)
					.setOnClickListener(this);
			popupView
					.findViewById(
							R.id.layout_image_view_icon_cancel_my_distribution_goods_item)
					.setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item)
					.setOnClickListener(this);
			break;

		}

		// Alpha 0, so the popup background is fully transparent.
		ColorDrawable background = new ColorDrawable(0x000000);
		itemPopupWindow.setBackgroundDrawable(background);
		itemPopupWindow.update();
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 59:
			DistributionGoods distributionGoods = (DistributionGoods) msg.obj;
			if (distributionGoods.distributionGoodsList.size() < 20) {
				noMoreData = true;

				app.showMessage("数据已加载完");
			} else {
				pageNumber++;
			}
			
			loadingMore = false;
			// Pages are appended, so the new page's rows start unchecked and earlier rows keep
			// their check marks.
			goodsList.addAll(distributionGoods.distributionGoodsList);
            int goodsCount = goodsList.size();
            // Only the rows just added get entries. For example, with 20 rows already loaded and a
            // new page of 20, goodsCount is 40 and j runs from 20 to 39.
            for (int j = goodsCount - distributionGoods.distributionGoodsList.size(); j < goodsCount; j++) {
                checkedMap.put(j, false);
            }

			goodsAdapter.notifyDataSetChanged();
			break;
        case 60:
            app.showMessage(msg.obj + "");
            pageNumber = 1;
            noMoreData = false;
            goodsList.clear();
            checkedMap.clear();
            goodsAdapter.notifyDataSetChanged();
            loadGoodsList(59);
            break;
		case 100:
			loadingMore = false;
			app.showMessage(msg.obj + "");
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	/**
	 * The adapter reports a tap on a row's check box area here; it toggles that row.
	 */
	@Override
	public void onStateChanged(int position, int key) {
		switch (key) {
		case R.id.layout_check_box_item_layout_my_distribution_goods_list:
			// The entry exists because each row received one when it was loaded, so the cast gets
			// a Boolean.
			checkedMap.put(position, !(Boolean) checkedMap.get(position));
			goodsAdapter.notifyDataSetChanged();
			break;
		}
		super.onStateChanged(position, key);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(
				R.id.button_m_distribution_goods_top_layout_fragment)
				.setOnClickListener(this);
		rootView.findViewById(
				R.id.button_m_distribution_goods_top_layout_search_rules)
				.setOnClickListener(this);
        rootView.findViewById(
                R.id.button_my_distribution_goods_delete)
                .setOnClickListener(this);
        rootView.findViewById(
                R.id.layout_check_all_my_distribution_goods)
                .setOnClickListener(this);
		goodsListView = (ListView) rootView
				.findViewById(R.id.list_view_distribution_manager_goods_list);
        // The fragment changes goodsList and checkedMap in place and calls notifyDataSetChanged
        // after each change. It also passes itself as the listener that receives onStateChanged.
        goodsAdapter = new MyDistributionGoodsAdapter(activity, imageLoader,
                goodsList, this, checkedMap);
        goodsListView.setAdapter(goodsAdapter);
		goodsListView.setOnScrollListener(scrollListener);
		goodsListView.setOnItemClickListener(new DistributionItemClickListener(this));

	}

	@Override
	public void onSearch(String key, String category, String brandName,
			String bidPriceLow, String bidPriceHigh, String stockLow, String stockHigh, String commissionCoverLow, String commissionCoverHigh, String goodsStatus) {
		// Only stores the values; they take effect on the next loadGoodsList(59), such as the one
		// onResume makes. pageNumber and the list are not reset here.
		this.keywords = key;
		this.catId = category;
		this.brandName = brandName;
		this.bidPriceLow = bidPriceLow;
		this.bidPriceHigh = bidPriceHigh;
		this.stockNumberLow = stockLow;
		this.stockNumberHigh = stockHigh;

		this.commissionCoverLow = commissionCoverLow;
		this.commissionCoverHigh = commissionCoverHigh;
		this.goodsStatus = goodsStatus;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the id that newInstance stored. This must happen before onResume's first load,
		// which reads businessId and uses loadingDialog.
		businessId = getArguments().getString("business_id");
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 35;
        // Each resume loads page 1 with the current filters. Existing rows and check marks are
        // dropped first, so page 1 is not appended to a stale list.
        if (goodsList.size() <= 0) {
            loadGoodsList(59);
        }else {
            pageNumber = 1;
            noMoreData = false;
            goodsList.clear();
            checkedMap.clear();
            goodsAdapter.notifyDataSetChanged();
            loadGoodsList(59);
        }

	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		switch (v.getId()) {
        case R.id.layout_image_view_icon_preview_my_distribution_goods_item:
            itemPopupWindow.dismiss();
            Intent intentWebView = new Intent(activity, WebViewActivity.class);
            intentWebView.putExtra("url", goodsList.get(selectedPosition).goods_wap_url);
            intentWebView.putExtra("name", goodsList.get(selectedPosition).goods_name);

            activity.startActivity(intentWebView);
            break;
        case R.id.textView_other_place_goods_item:
            itemPopupWindow.dismiss();
            break;
		case R.id.layout_image_view_icon_cancel_my_distribution_goods_item:
			itemPopupWindow.dismiss();

            // Cancels just this row's goods and ignores the check marks.
            selectedGoodsIds = goodsList.get(selectedPosition).goods_id;
            loadGoodsList(60);
            break;
		case R.id.button_m_distribution_goods_top_layout_fragment:
			activity.onBackPressed();
			break;

		case R.id.button_m_distribution_goods_top_layout_search_rules:
			// Passes the current filters so the search screen opens with them. This fragment
			// receives the new values through onSearch.
			ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.activity_distribution_manager_content,
					DistributionGoodsSearchFragment.create(this, keywords, catId, brandName, bidPriceLow, bidPriceHigh, stockNumberLow, stockNumberHigh, commissionCoverLow, commissionCoverHigh, goodsStatus));

			ft.addToBackStack(null);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
        case R.id.layout_check_all_my_distribution_goods:
            // Flips the header check box, then gives every loaded row its new state, so one tap
            // checks all rows and the next unchecks them all. Rows from later pages start
            // unchecked whatever the box shows.
            CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box_my_distribution_goods);
            checkBox.setChecked(!checkBox.isChecked());
            checkedMap.clear();
            int goodsCount = goodsList.size();
            for (int j = 0; j < goodsCount; j++) {
                checkedMap.put(j, checkBox.isChecked());
            }
            goodsAdapter.notifyDataSetChanged();
            break;
        case R.id.button_my_distribution_goods_delete:
            // collectSelectedIds leaves "" when nothing is checked, so the message is shown and no
            // request is sent.
            collectSelectedIds(0);
            if ("".equals(selectedGoodsIds)) {
                app.showMessage("请选择要移除的分销商品!");
            }else {
                loadGoodsList(60);
            }
            break;

		}
	}
}
