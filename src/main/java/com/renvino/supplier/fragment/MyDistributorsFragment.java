/*
 * Shows a distributor list fetched 20 rows per page. loadData posts a request with what = 61
 * through the inherited handler, and dispatchMessage appends the reply's rows, then either
 * advances page or sets noMoreData. MyDistributorsScrollListener reads isLoading and noMoreData to
 * ask for the next page once the last row is visible. Tapping a row stores selectedPosition, and a
 * popup then opens either the distributor's web page or its goods list.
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
import com.renvino.supplier.adapter.DistributorListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.MyDistributorsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorsFragment extends BaseFragment implements View.OnClickListener{
	private View rootView = null;
	private ListView		listView;
	private DistributorListAdapter adapter;
	private LoadingDialog loadingDialog = null;
	/**
	 * True while a page request from the scroll listener is pending, so scrolling can't post a
	 * second one; the 61 reply clears it and so does the 100 reply.
	 */
	boolean					isLoading = false;
	/**
	 * One-based page number sent with each request; advanced only when a reply brings a full 20
	 * rows.
	 */
	private int page = 1;
	/**
	 * Set once a reply brings fewer than 20 rows, which stops the scroll listener; onResume clears
	 * it.
	 */
	boolean noMoreData = false;
	
	public static MyDistributorsFragment newInstance(){
		return new MyDistributorsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_my_distribution_man_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 61:
			ArrayList listTemp = (ArrayList) msg.obj;
			// For example, page 3 returning 12 rows sets noMoreData and leaves page at 3, while 20
			// rows move page to 4. If the last page has exactly 20 rows, one more request goes
			// out, and its empty reply then sets noMoreData.
			if (listTemp.size() < 20) {
				noMoreData = true;
				app.showMessage("数据已加载完");
			} else {
				page++;
			}
			isLoading = false;
			distributorsList.addAll(listTemp);
			adapter.notifyDataSetChanged();
			break;
		case 100:
			app.showMessage(msg.obj + "");
			// A failed request lets the next scroll ask for the page again.
			isLoading = false;
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_my_distribution_man_top_layout_fragment).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.list_view_my_distribution_business_man_list);
		adapter = new DistributorListAdapter(activity , imageLoader, distributorsList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new MyDistributorsItemClickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onViewCreated; loadData and dispatchMessage both use it, so
		// neither may run before onCreate.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 39;
		// Both branches ask for page 1. When rows already exist, as after coming back from the web
		// page or the goods list, paging state and rows are reset first, so the list is rebuilt
		// rather than extended.
		if (!(distributorsList.size() > 0)) {
			loadData(61);
		} else {
			page = 1;
			noMoreData = false;
			distributorsList.clear();
			adapter.notifyDataSetChanged();
			loadData(61);
		}
	}
	
	/**
	 * Builds the request for reqCode and posts it to handler with the same what code.
	 * dispatchMessage expects a list under code 61. An unknown reqCode sends an empty object.
	 */
	void loadData(int reqCode){
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject obj = new JSONObject();
		// The request code travels as what; dispatchMessage switches on the same codes.
		msg.what = reqCode;

		try {
			switch (reqCode) {
			case 61:
				obj.put("act", "m_distributors");
				obj.put("user_sessionid", app.userInfo.user_sessionid);
				// Kept equal to the 20 in dispatchMessage; a smaller page size would make every
				// full page look like the last.
				obj.put("page_size", "20");
				obj.put("page", page+"");
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		msg.obj = obj;
		msg.sendToTarget();
	}
	/*********************************************************
	 * 
	 *                	ListView滑动监听器
	 * 
	 *********************************************************/
	private AbsListView.OnScrollListener scrollListener = new MyDistributorsScrollListener(this);
	/*********************************************************
	 * 
	 *                	弹出显示窗口
	 * 
	 *********************************************************/
	PopupWindow	popupWindow		= null;
	private View	popupView	= null;
	/**
	 * Any open popup is closed and dropped first, so at most one exists and popupWindow refers to
	 * the newest.
	 */
	void showPopup(int layout) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopup(layout);
	}

	private void createPopup(int layout) {
		popupView = activity.getLayoutInflater().inflate(layout, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		switch (layout) {
		case R.layout.popwindow_my_distributors_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_distributors).setOnClickListener(this);
			popupView.findViewById(R.id.layout_image_view_icon_cancel_distributors).setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item).setOnClickListener(this);
			break;
		default:
			break;
		}
		ColorDrawable bgDrawable = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(bgDrawable);
		popupWindow.update();
	}
	
	/**
	 * Row index of the last tapped distributor, set by MyDistributorsItemClickListener before the
	 * popup opens and read by the popup's preview and goods-list buttons.
	 */
	int selectedPosition;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_my_distribution_man_top_layout_fragment:
			activity.onBackPressed();
			break;
		case R.id.layout_image_view_icon_preview_distributors:
			popupWindow.dismiss();
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", distributorsList.get(selectedPosition).distributors_url);
			intent.putExtra("name", distributorsList.get(selectedPosition).distributors_name);
			activity.startActivity(intent);
			break;
		case R.id.layout_image_view_icon_cancel_distributors:
			popupWindow.dismiss();
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The goods list replaces the activity's content container and goes on the back stack,
			// so going back resumes this fragment, and onResume then reloads from page 1.
			fragmentTransaction.replace(R.id.activity_business_manager_content, BusinessGoodsListFragment.newInstance(distributorsList.get(selectedPosition).distributors_id));
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case R.id.textView_other_place_goods_item:
			popupWindow.dismiss();
			break;
		case R.id.layout_image_view_icon_preview_my_business_goods_item:
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}
	
	// 分销商列表
		private ArrayList<MyDistributorsList>	distributorsList	= new ArrayList<MyDistributorsList>();

}
