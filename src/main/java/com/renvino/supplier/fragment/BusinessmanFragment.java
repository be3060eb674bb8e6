/*
 * Lists businesses page by page and lets the user open a tapped one either as a web page or as its
 * distribution goods screen. Each load sends a request object through the base handler under code
 * 62. Later, dispatchMessage appends the returned page to businessmanList and refreshes the
 * adapter. BusinessmanScrollListener and BusinessmanItemClickListener share state with this
 * fragment through package fields: loadingMore and noMoreData gate paging, and selectedPosition
 * names the row the popup acts on. onActivityCreated must build loadingDialog before the first
 * load, which onResume makes.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.BusinessmanListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.MyBusinessmanList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessmanFragment extends BaseFragment implements View.OnClickListener {

	private View rootView = null;

	private LoadingDialog loadingDialog = null;
	private BusinessmanListAdapter adapter;
	private ListView listView;

	/**
	 * Index into businessmanList of the row whose popup is open. BusinessmanItemClickListener sets
	 * it before the popup shows, and onClick reads it.
	 */
	int selectedPosition;
	boolean loadingMore = false;
	/**
	 * Next page to request, starting at 1. dispatchMessage advances it only after a full page of
	 * 20 arrives.
	 */
	private int pageNumber = 1;
	boolean noMoreData = false;
	PopupWindow itemPopupWindow = null;
	private View popupView = null;
	private ArrayList<MyBusinessmanList> businessmanList = new ArrayList<MyBusinessmanList>();

	private AbsListView.OnScrollListener scrollListener = new BusinessmanScrollListener(this);

	public static BusinessmanFragment newInstance() {
		return new BusinessmanFragment();
	}

	/**
	 * Shows the loading dialog, which dispatchMessage dismisses, then packs the request parameters
	 * for the given code into a handler message. Only code 62 fills in any parameters; any other
	 * code sends an empty object. The page size sent here must match the 20 that dispatchMessage
	 * tests to decide whether more pages exist.
	 */
	void loadBusinessmanList(int method) {
		loadingDialog.show();
		final Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();
		msg.what = method;

		try {
			switch (method) {
			case 62:
				params.put("act", "supplier_list");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				params.put("type", "1");

				params.put("page_size", "20");
				params.put("page", pageNumber + "");
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.obj = params;
		msg.sendToTarget();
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
		case R.layout.popwindow_my_distributors_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_distributors)
					.setOnClickListener(this);
			popupView.findViewById(R.id.layout_image_view_icon_cancel_distributors)
					.setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item)
					.setOnClickListener(this);
			break;

		}

		// 0x000000 has alpha 0, so the popup gets a fully transparent background drawable.
		ColorDrawable background = new ColorDrawable(0x000000);
		itemPopupWindow.setBackgroundDrawable(background);
		itemPopupWindow.update();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_my_business_man_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 62:
			ArrayList<MyBusinessmanList> pageItems = (ArrayList<MyBusinessmanList>) msg.obj;
			if (pageItems.size() < 20) {
				noMoreData = true;

				app.showMessage("数据已加载完");
			} else {
				pageNumber++;
			}
			
			loadingMore = false;
			businessmanList.addAll(pageItems);
			adapter.notifyDataSetChanged();
			break;
		case 100:
			loadingMore = false;
			app.showMessage(msg.obj + "");
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView
				.findViewById(R.id.button_my_business_man_top_layout_fragment)
				.setOnClickListener(this);
		listView = (ListView) rootView
				.findViewById(R.id.list_view_my_business_business_man_list);
		adapter = new BusinessmanListAdapter(activity,

		imageLoader, businessmanList);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		
		listView.setOnItemClickListener(new BusinessmanItemClickListener(this));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 39;
		// Both branches load page 1. When rows already exist, they are dropped and paging is reset
		// first, so coming back to this screen rebuilds the list instead of appending a second
		// copy of page 1.
		if (businessmanList.size() <= 0) {
			loadBusinessmanList(62);
		}else {
			pageNumber = 1;
			noMoreData = false;
			businessmanList.clear();
			adapter.notifyDataSetChanged();
			loadBusinessmanList(62);
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		switch (v.getId()) {
		case R.id.layout_image_view_icon_preview_my_business_goods_item:
			itemPopupWindow.dismiss();
			break;
		case R.id.textView_other_place_goods_item:
			// 移出隐藏 屏幕弹出效果
			itemPopupWindow.dismiss();
			break;
		case R.id.layout_image_view_icon_preview_distributors:
			itemPopupWindow.dismiss();
			Intent intentWebView = new Intent(activity, WebViewActivity.class);
			intentWebView.putExtra("url", businessmanList.get(selectedPosition).business_url);
			intentWebView.putExtra("name", businessmanList.get(selectedPosition).business_name);

			activity.startActivity(intentWebView);
			break;
		case R.id.layout_image_view_icon_cancel_distributors:
			itemPopupWindow.dismiss();
			// Opens distribution goods for the chosen business. newInstance keeps its id in that
			// fragment's arguments.
			ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.activity_distribution_manager_content,
					DistributionGoodsFragment.newInstance(businessmanList.get(selectedPosition).business_id));
			ft.addToBackStack(null);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
		case R.id.button_my_business_man_top_layout_fragment:
			activity.onBackPressed();
			break;

		}
	}
}
