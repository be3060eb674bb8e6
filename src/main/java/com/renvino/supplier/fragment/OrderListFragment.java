/*
 * Shows orders 20 per page, filtered by an order type and by search fields kept in static fields.
 * loadData sends only the filters that hold a value. Replies under code 63 are appended to
 * orderList, and each one either advances page or sets allLoaded. OrderListScrollListener uses
 * isLoading and allLoaded to ask for more when the last row is visible. onOrderSearch, the
 * callback handed with this fragment to OrderSearchRuleFragment, stores new filters and empties
 * the list so the next resume starts over. Tapping a row opens a popup whose preview button shows
 * that order in OrderDetailFragment.
 */
package com.renvino.supplier.fragment;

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
import com.renvino.supplier.adapter.OrderListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.OrderList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements View.OnClickListener, OrderSearchListener{
	private View rootView = null;
	private ListView		listView;
	private OrderListAdapter adapter;
	private LoadingDialog loadingDialog = null;
	/**
	 * One-based page sent with each request; reset only by onOrderSearch.
	 */
	private int page = 1;
	/**
	 * Set when a reply brings fewer than 20 rows. Only onOrderSearch clears it, so no later page
	 * is fetched until a new search.
	 */
	boolean 	allLoaded =	false;
	/**
	 * Set by the scroll listener before it calls loadData and cleared when a 63 reply arrives.
	 */
	boolean					isLoading = false;
	/**
	 * Filters are static: they outlive this instance and are shared by all instances. newInstance
	 * replaces only orderType, so earlier search values still apply to a new list.
	 */
	private static String orderId = "";
	private static String buyerName;
	private static String orderStatus;
	private static String startTime;
	private static String endTime;
	private static String payStatus;
	private static String orderType;
	/**
	 * Public and static, so code outside this instance can set it; onResume consumes it.
	 */
	public static boolean needsRefresh = false;
	
	public static OrderListFragment newInstance(String type){
		OrderListFragment.orderType = type;
		return new OrderListFragment();
	}
	
	void loadData(int reqCode){
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject obj = new JSONObject();
		msg.what = reqCode;
		try {
			switch (reqCode) {
			case 63:
				obj.put("act", "order_list");
				obj.put("user_sessionid", app.userInfo.user_sessionid);
				// A filter is sent only when it is not null, not empty and not the text "null"; a
				// buyerName of "" or null leaves buy_name out. Testing "".equals first is harmless
				// for null, since equals returns false for a null argument.
				if(!"".equals(orderType) && orderType != null && !"null".equals(orderType)){
					obj.put("order_type", orderType);
				}
				if(!"".equals(orderId) && orderId != null && !"null".equals(orderId)){
					obj.put("order_id", orderId);
				}
				if(!"".equals(buyerName) && buyerName != null && !"null".equals(buyerName)){
					obj.put("buy_name", buyerName);
				}
				if(!"".equals(orderStatus) && orderStatus != null && !"null".equals(orderStatus)){
					obj.put("order_status", orderStatus);
				}
				if(startTime != null && !"".equals(startTime) && !"null".equals(startTime)){
					obj.put("order_time_start", startTime);
				}
				if(endTime != null && !"".equals(endTime) && !"null".equals(endTime)){
					obj.put("order_time_end", endTime);
				}
				if(payStatus != null && !"".equals(payStatus) && !"null".equals(payStatus)){
					obj.put("pay_status", payStatus);
				}
				// Must stay equal to the 20 in dispatchMessage, or full pages could be taken as
				// the last.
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_order_list_manager_main, null);
		return rootView;
	}
	
	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 63:
			ArrayList listTemp = (ArrayList) msg.obj;
			// For example, page 2 returning 7 rows sets allLoaded and keeps page at 2; returning
			// 20 rows moves page to 3.
			if (listTemp.size() < 20) {
				allLoaded = true;
				app.showMessage("数据已加载完");
			} else {
				page++;
			}
			isLoading = false;
			orderList.addAll(listTemp);
			adapter.notifyDataSetChanged();
			break;
		case 100:
			app.showMessage(msg.obj + "");
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_order_list_manager_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_order_list_manager_top_layout_search_rules).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.list_view_order_list_manager_goods_list);
		adapter = new OrderListAdapter(activity, imageLoader, orderList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new OrderListItemClickListener(this));
	}
	
	/**
	 * Stores the filters and empties the list, so that onResume loads page 1 with them.
	 */
	@Override
	public void onOrderSearch(String orderId, String buyerName, String orderStatus, String startTime, String endTime,
			String payStatus) {
		// Written to the static fields, so they also apply to any other instance and to the next
		// newInstance.
		OrderListFragment.orderId = orderId;
		OrderListFragment.buyerName = buyerName;
		OrderListFragment.orderStatus = orderStatus;
		OrderListFragment.startTime = startTime;
		OrderListFragment.endTime = endTime;
		OrderListFragment.payStatus = payStatus;
		// The list is emptied without notifying the adapter; the empty list makes the next
		// onResume call loadData for page 1.
		orderList.clear();
		page = 1;
		allLoaded = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 43;
		// Only the first resume loads. Later resumes keep the rows and page, and apply
		// needsRefresh to the row at selectedPosition once, then clear it.
		if (!(orderList.size() > 0)) {
			loadData(63);
		} else {
			if (needsRefresh) {
				orderList.get(selectedPosition).order_status = "2";
				adapter.notifyDataSetChanged();
				needsRefresh = false;
			}
		}
	}
	
	/*********************************************************
	 * 
	 *                	ListView滑动监听器
	 * 
	 *********************************************************/
	private AbsListView.OnScrollListener scrollListener = new OrderListScrollListener(this);

	/*********************************************************
	 * 
	 *                	弹出显示窗口
	 * 
	 *********************************************************/
	PopupWindow	popupWindow		= null;
	private View	popupView	= null;

	/**
	 * Any open popup is closed and dropped before a new one is built, so popupWindow refers to the
	 * newest.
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
		case R.layout.popwindow_order_goods_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_order_list_goods_item).setOnClickListener(this);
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
	 * Row index of the last tapped order, set by OrderListItemClickListener; read by the preview
	 * button, and by onResume when needsRefresh is set.
	 */
	int selectedPosition;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_order_list_manager_top_layout_fragment:
			activity.onBackPressed();
			break;
		case R.id.button_order_list_manager_top_layout_search_rules:
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The search screen gets this fragment as its listener plus the current filters, and
			// goes on the back stack so going back resumes this list.
			fragmentTransaction.replace(R.id.activity_order_list_manager_content, OrderSearchRuleFragment.newInstance(this, orderId, buyerName, orderStatus, startTime, endTime, payStatus));
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case R.id.layout_image_view_icon_preview_order_list_goods_item:
			popupWindow.dismiss();
			FragmentTransaction detailTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The order type is passed as the detail's status, which OrderDetailFragment compares
			// with "2" to decide whether to offer the submit button.
			detailTransaction.replace(R.id.activity_order_list_manager_content, OrderDetailFragment.newInstance(orderList.get(selectedPosition).order_id , orderType));
			detailTransaction.addToBackStack(null);
			detailTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			detailTransaction.commit();
			break;
		case R.id.textView_other_place_goods_item:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	// 订单列表
	private ArrayList<OrderList> orderList = new ArrayList<OrderList>();
}
