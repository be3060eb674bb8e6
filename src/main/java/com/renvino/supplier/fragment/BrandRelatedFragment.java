/*
 * Lists brands page by page and lets the supplier relate or unrelate them, one at a time or in
 * bulk, add a brand by name, and filter by keyword and status. Requests go through requestData
 * into the handler, and results come back to dispatchMessage under the same ids. A relate,
 * unrelate or add result resets paging and reloads from page one. brandList and checkedMap stay
 * index-aligned: each page load rebuilds checkedMap with one false entry per brand, and
 * BrandListScrollListener reads loadingMore and allLoaded to fetch further pages.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.SupplierActivity;
import com.renvino.supplier.adapter.RelatedBrandAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BrandBean;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandRelatedFragment extends BaseFragment implements
		OnClickListener, BrandSearchRuleCallback {

	private View contentView = null;
	private LoadingDialog loadingDialog = null;

	/**
	 * Sent as action with request 14: "0" relates brandIds and "1" unrelates them, as set by
	 * onClick and onStateChanged.
	 */
	private String relatedAction = "0";

	/**
	 * Holds the BrandBean items from every page loaded so far, in load order. Its indexes are the
	 * list positions used as checkedMap keys.
	 */
	private ArrayList brandList = new ArrayList();

	@SuppressLint("UseSparseArrays")
	private HashMap checkedMap = new HashMap();

	private ListView listView;
	private RelatedBrandAdapter adapter;
	/**
	 * Comma-joined brand_id values for request 14, or a single id when one row's own button is
	 * used.
	 */
	private String brandIds = "";
	private String brandName;

	public static BrandRelatedFragment newInstance() {
		return new BrandRelatedFragment();
	}

	/**
	 * Sends request id 13 (brand page), 14 (relate or unrelate brandIds) or 37 (add brandName)
	 * through handler. dispatchMessage switches on the same ids. This uses loadingDialog and
	 * handler, set in onCreate and onAttach.
	 */
	void requestData(int id) {
		loadingDialog.show();

		Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();

		msg.what = id;

		switch (id) {
		case 14:
			try {
				params.put("act", "brand_related");
				params.put("user_sessionid",
						app.userInfo.user_sessionid);
				params.put("action", relatedAction);
				params.put("brand_ids", brandIds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 13:
			try {
				params.put("act", "brand_list");
				params.put("user_sessionid",
						app.userInfo.user_sessionid);
				params.put("status", status);
				// keywords is sent only when non-empty, so an empty search lists all brands of the
				// chosen status.
				if (!"".equals(keywords) && keywords != null) {
					params.put("keywords", keywords);
				}
				// The page size of 20 matches the len < 20 check in dispatchMessage that detects
				// the last page.
				params.put("page_size", "20");
				params.put("page", page + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 37:
			try {
				params.put("act", "add_brand2");
				params.put("user_sessionid",
						app.userInfo.user_sessionid);
				params.put("brand_name", brandName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		msg.obj = params;
		msg.sendToTarget();
	}

	/**
	 * 
	 * @param toRelate
	 *            传递isRelated或者非related参数
	 */
	private void collectBrandIds(boolean toRelate) {

		HashMap uniqueIds = new HashMap();
		// When toRelate is true, only checked brands whose is_related is "0" are kept; otherwise
		// only checked brands whose is_related is "1". Each bulk action therefore skips brands
		// already in the target state.
		if (toRelate) {
			int brandLen = brandList.size();
			for (int i = 0; i < brandLen; i++) {
				if ((Boolean) checkedMap.get(i) == true
						&& "0".equals(((BrandBean) brandList.get(i)).is_related)) {
					// Keys by brand_id, so a brand appearing at two positions is sent once. The
					// joined order follows HashMap iteration, not list order.
					uniqueIds
							.put(((BrandBean) brandList.get(i)).brand_id, ((BrandBean) brandList
									.get(i)).brand_id);
				}
			}
		} else {
			int brandLen = brandList.size();
			for (int i = 0; i < brandLen; i++) {
				if ((Boolean) checkedMap.get(i) == true
						&& "1".equals(((BrandBean) brandList.get(i)).is_related)) {
					uniqueIds
							.put(((BrandBean) brandList.get(i)).brand_id, ((BrandBean) brandList
									.get(i)).brand_id);
				}
			}
		}

		StringBuffer sb = new StringBuffer();
		Set brandsSet = uniqueIds.keySet();
		for (Object id : brandsSet) {
			sb.append((String) id).append(",");
		}
		brandIds = sb.toString();
		int idLen = brandIds.length();
		// Drops the trailing comma: ids 12 and 7 give "12,7," and then "12,7". With nothing
		// selected, brandIds stays "", which onClick treats as no selection.
		if (brandIds.endsWith(",")) {
			brandIds = brandIds.substring(0, idLen - 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(
				R.layout.fragment_layout_related_brand_main, null);
		return contentView;
	}

	@Override
	public Object dispatchMessage(int id, Message msg) {
		loadingDialog.dismiss();
		switch (id) {
		case 13:
			// msg.obj is this page's list of brands. Fewer than 20 marks the end; otherwise page
			// advances, so 20 items on page 1 set page to 2 for the next scroll request.
			ArrayList dataList = (ArrayList) msg.obj;
			int len = dataList.size();
			if (len < 20) {
				allLoaded = true;
				app.showMessage("数据已加载完");
			} else {
				page++;
			}
			loadingMore = false;
			brandList.addAll(dataList);

			// checkedMap is rebuilt for the whole list with every entry false, so earlier
			// selections are lost whenever a page arrives.
			checkedMap.clear();
			int brandLen = brandList.size();
			for (int i = 0; i < brandLen; i++) {
				checkedMap.put(i, false);
			}
			adapter.notifyDataSetChanged();
			break;
		case 14:
			// After a relate or unrelate, the list reloads from page 1 so the is_related values
			// shown are current.
			page = 1;
			allLoaded = false;
			brandList.clear();
			checkedMap.clear();
			requestData(13);
			break;
		// Id 100 carries a message text in msg.obj, which is shown as-is.
		case 100:
			app.showMessage(msg.obj + "");
			break;
		case 37:
			// After a brand is added, status goes back to "2" and the list reloads from page 1.
			// Any keyword filter is kept.
			status = "2";
			page = 1;
			allLoaded = false;
			brandList.clear();
			checkedMap.clear();
			requestData(13);
			break;
		default:
			break;
		}
		return super.dispatchMessage(id, msg);
	}

	@Override
	public void onStateChanged(int position, int id) {
		switch (id) {
		case R.id.layout_check_box_item_layout_brand_list:
			// position is the adapter row; the stored Boolean is unboxed and flipped.
			boolean isChecked = (Boolean) checkedMap.get(position);
			checkedMap.put(position, !isChecked);
			adapter.notifyDataSetChanged();

			break;
		case R.id.button_related_item_layout_brand_list:
			// A row's own button acts on that single brand. It relates the brand when is_related
			// is "0" and unrelates it otherwise.
			brandIds = ((BrandBean) brandList.get(position)).brand_id;
			if ("0".equals(((BrandBean) brandList.get(position)).is_related)) {
				relatedAction = "0";
			} else {
				relatedAction = "1";
			}
			requestData(14);
			break;
		}
		super.onStateChanged(position, id);
	}

	private void showHideButton() {
		// fromLogin decides which top button is visible and clickable. Both buttons finish
		// the activity in onClick.
		if (Config.fromLogin) {
			contentView.findViewById(R.id.button_related_brand_top_layout_fragment)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_related_brand_top_layout_complete)
			.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.button_related_brand_top_layout_complete)
			.setOnClickListener(this);
		} else {
			contentView.findViewById(R.id.button_related_brand_top_layout_fragment)
			.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.layout_related_brand_top_layout_complete)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.button_related_brand_top_layout_fragment)
			.setOnClickListener(this);
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showHideButton();

		contentView.findViewById(R.id.button_related_brand_top_layout_search_rules)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_goods_manager_related_brand)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_related_all_related_brand_fragment)
				.setOnClickListener(this);
		contentView.findViewById(
				R.id.button_unrelated_all_related_brand_fragment)
				.setOnClickListener(this);
		contentView.findViewById(R.id.layout_text_tips_check_box_related_brand)
				.setOnClickListener(this);
		contentView.findViewById(R.id.button_add_brand_related_fragment)
				.setOnClickListener(this);

		listView = (ListView) contentView.findViewById(R.id.list_view_related_brand_list);
		// The adapter gets brandList, checkedMap and this fragment as its callback, so row clicks
		// come back through onStateChanged.
		adapter = new RelatedBrandAdapter(activity, imageLoader, brandList,
				this, checkedMap);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(scrollListener);

		// Both branches load page 1. A list that already has rows, such as when the view is
		// rebuilt after returning from the back stack, is reset first. onBrandRulesSubmitted only
		// clears the state, so the filtered load happens here.
		if (brandList.size() <= 0) {
			requestData(13);
		} else {
			page = 1;
			allLoaded = false;
			brandList.clear();
			checkedMap.clear();
			requestData(13);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new BrandListScrollListener(
			this);
	private int page = 1;
	/**
	 * Package-visible so that BrandListScrollListener can read and set them.
	 */
	boolean loadingMore = false;
	boolean allLoaded = false;

	private String keywords = "";
	/**
	 * Status filter sent with request 13; "2" is the starting value and the one restored after a
	 * brand is added.
	 */
	private String status = "2";

	@Override
	public void onBrandRulesSubmitted(String keyword, String status) {
		// Only resets paging and stores the filter; no request is sent here.
		page = 1;
		allLoaded = false;
		this.keywords = keyword;
		this.status = status;
		brandList.clear();
		checkedMap.clear();
		adapter.notifyDataSetChanged();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onAttach has already set activity, because it runs before onCreate. requestData shows
		// this dialog, so it must exist before the first request.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each fragment writes its own value to Config.currentScreen on resume.
		Config.currentScreen = 6;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_related_brand_top_layout_fragment:
			if (Config.fromLogin) {
				intent = new Intent(activity, SupplierActivity.class);
				activity.startActivity(intent);
			}
			getActivity().finish();
			break;
		case R.id.button_related_brand_top_layout_complete:
			if (Config.fromLogin) {
				intent = new Intent(activity, SupplierActivity.class);
				activity.startActivity(intent);
			}
			getActivity().finish();
			break;
		case R.id.layout_text_tips_check_box_related_brand: // 全选
			CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.check_box_related_brand);
			// The checkbox is toggled through its label, and every position takes the new state.
			checkBox.setChecked(!checkBox.isChecked());
			checkedMap.clear();
			int brandLen = brandList.size();
			for (int i = 0; i < brandLen; i++) {
				checkedMap.put(i, checkBox.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.button_related_all_related_brand_fragment:
			collectBrandIds(true);
			
			// An empty brandIds means no checked brand was still unrelated, so no request is sent.
			if ("".equals(brandIds)) {
				app.showMessage("请选择要关联的品牌!");
			} else {
				relatedAction = "0";
				requestData(14);
			}

			break;
		case R.id.button_unrelated_all_related_brand_fragment:
			collectBrandIds(false);
			if ("".equals(brandIds)) {
				app.showMessage("请选择要解除关联的品牌!");
			} else {
				relatedAction = "1";
				requestData(14);
			}

			break;
		case R.id.button_related_brand_top_layout_search_rules:
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// Opens the search rules with this fragment as the callback and the current filter.
			// The back stack entry brings this fragment back and rebuilds its view.
			transaction.replace(R.id.activity_related_brand_content,
					BrandSearchRuleFragment.newInstance(this,
							keywords,
							status));
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case R.id.button_add_brand_related_fragment:
			((BrandManagerActivity) activity).showAddBrandFragment();
			break;
		case R.id.button_goods_manager_related_brand:
			// Only an empty field is refused. Otherwise the name is sent as typed, spaces
			// included, through request 37.
			EditText nameEditText = (EditText) contentView.findViewById(R.id.edit_text_add_brand_related_fragment);
			String name = nameEditText.getText() + "";
			if ("".equals(name)) {
				ViewErrorHelper.showError(nameEditText, "请输入品牌名！", activity);
			} else {
				brandName = name;
				requestData(37);
			}
			break;
		}

	}
}
