/*
 * Shows one order's details. newInstance writes the order id and the status it is given into
 * static fields, and onResume sends an order_detail request on every resume. The reply under code
 * 64 is stored in orderDetail. fillOrderInfo copies it into the text views, and fillGoodsList puts
 * its goods into a list stretched to full height. fillOrderInfo makes the submit button visible
 * only when the logistics status is "未发货" and the passed status is not "2"; that button opens
 * OrderDeliveryGoodsFragment for this order.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.OrderGoodsListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.OrderDetailInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener{
	private View rootView = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Static, so the value set by newInstance reaches the instance it returns; every newInstance
	 * call overwrites it for all instances, including ones on the back stack.
	 */
	private static String orderId = "";
	/**
	 * Compared with "2" in fillOrderInfo; OrderListFragment passes its order type here.
	 */
	private static String orderStatus = "";
	/**
	 * Null until the first 64 reply; the submit handler in onClick dereferences it.
	 */
	private OrderDetailInfo orderDetail = null;
	
	public static OrderDetailFragment newInstance(String orderId, String status){
		OrderDetailFragment.orderId = orderId;
		OrderDetailFragment.orderStatus = status;
		return new OrderDetailFragment();
	}
	
	/**
	 * Posts the order_detail request with what = reqCode. dispatchMessage expects an
	 * OrderDetailInfo under code 64.
	 */
	void loadData(int reqCode){
		// Shown here and closed in dispatchMessage for any reply code.
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject obj = new JSONObject();
		msg.what = reqCode;
		try {
			switch (reqCode) {
			case 64:
				obj.put("act", "order_detail");
				obj.put("user_sessionid", app.userInfo.user_sessionid);
				// Read from the static field, so it holds the id from the most recent newInstance
				// call.
				obj.put("order_id", orderId);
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
		rootView = inflater.inflate(R.layout.fragment_layout_order_info_main, null);
		return rootView;
	}
	
	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 64:
			// fillOrderInfo and fillGoodsList both read this field, so it must be set first.
			orderDetail = (OrderDetailInfo) msg.obj;
			fillOrderInfo();
			fillGoodsList();
			break;
		case 100:
			app.showMessage(msg.obj + "");
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}
	
	private void fillOrderInfo() {
		// For example, logistics status "未发货" with status "1" hides the logistics block and shows
		// submit. The same logistics status with status "2", or any other logistics status, shows
		// the block and hides submit.
		if ("未发货".equals(orderDetail.orderLogisticsInfo.logistics_status) && !"2".equals(orderStatus)) {
			rootView.findViewById(R.id.layout_order_detail_logistics_status_).setVisibility(View.GONE);
			rootView.findViewById(R.id.button_order_info_top_layout_submmit).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.layout_order_detail_logistics_status_).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.button_order_info_top_layout_submmit).setVisibility(View.GONE);
		}
		((TextView) rootView.findViewById(R.id.text_order_detail_order_number_)).setText(orderDetail.orderInfoTotal.order_sn);
		((TextView) rootView.findViewById(R.id.text_order_detail_sale_shop_name_)).setText(orderDetail.orderInfoTotal.sale_shop_name);
		((TextView) rootView.findViewById(R.id.text_order_detail_buy_acount_)).setText(orderDetail.orderInfoTotal.buy_acount);
		((TextView) rootView.findViewById(R.id.text_order_detail_order_buy_time_)).setText(orderDetail.orderInfoTotal.order_time);
		((TextView) rootView.findViewById(R.id.text_order_detail_order_status_)).setText(orderDetail.orderInfoTotal.order_status);
		((TextView) rootView.findViewById(R.id.text_order_detail_m_icon_pay_)).setText(orderDetail.orderPayInfo.m_coins_pay);
		((TextView) rootView.findViewById(R.id.text_order_detail_shop_gift_pay_for_)).setText(orderDetail.orderPayInfo.red_pay);
		((TextView) rootView.findViewById(R.id.text_order_detail_shop_integral_preminums_)).setText(orderDetail.orderPayInfo.preminums_points);
		((TextView) rootView.findViewById(R.id.text_order_detail_order_should_pay_for_)).setText(orderDetail.orderPayInfo.order_pay_amount);
		((TextView) rootView.findViewById(R.id.text_order_detail_pay_status_)).setText(orderDetail.orderPayInfo.order_pay_status);
		((TextView) rootView.findViewById(R.id.text_order_detail_logistics_status_)).setText(orderDetail.orderLogisticsInfo.logistics_status);
		((TextView) rootView.findViewById(R.id.text_order_detail_logistics_style_)).setText(orderDetail.orderLogisticsInfo.logistics_type);
		((TextView) rootView.findViewById(R.id.text_order_detail_logistics_business_)).setText(orderDetail.orderLogisticsInfo.logistics_shop);
		((TextView) rootView.findViewById(R.id.text_order_detail_logistics_number_)).setText(orderDetail.orderLogisticsInfo.logistics_sn);
		((TextView) rootView.findViewById(R.id.text_order_detail_contact_people_name_)).setText(orderDetail.orderReceiptDetail.receipt_people_name);
		((TextView) rootView.findViewById(R.id.text_order_detail_contact_people_phone_)).setText(orderDetail.orderReceiptDetail.receipt_phone);
		((TextView) rootView.findViewById(R.id.text_order_detail_contact_people_address_)).setText(orderDetail.orderReceiptDetail.receipt_address);
		((TextView) rootView.findViewById(R.id.text_order_detail_contact_pay_style_)).setText(orderDetail.orderReceiptDetail.pay_type);
		((TextView) rootView.findViewById(R.id.text_order_detail_contact_time_request_)).setText(orderDetail.orderReceiptDetail.time_request);
		((TextView) rootView.findViewById(R.id.text_order_detail_invoice_)).setText(orderDetail.orderReceiptDetail.invoice_type);
	}
	
	/**
	 * A new adapter is set on every reply, then the list's height is set to hold all rows at once.
	 */
	private void fillGoodsList() {
		ListView listView = (ListView) rootView.findViewById(R.id.order_goods_list);
		listView.setAdapter(new OrderGoodsListAdapter(activity , imageLoader, orderDetail.orderGoodsList));
		fixListViewHeight(listView);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_order_info_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_order_info_top_layout_submmit).setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate because loadData, run from onResume, shows it.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 42;
		// Runs on every resume, so returning from the delivery screen shows the order's current
		// state.
		loadData(64);
	}
	
	/**
	 * 按所有子项的高度设置ListView的高度
	 */
	private void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return ;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 for both sides, so each
			// freshly built row reports its natural size.
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px, since only
		// the gaps between rows get a divider.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_order_info_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_order_info_top_layout_submmit:
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The delivery screen gets the order number from the loaded details and the id from
			// the static field, so this needs a 64 reply first.
			fragmentTransaction.replace(R.id.activity_order_list_manager_content, OrderDeliveryGoodsFragment.newInstance(orderDetail.orderInfoTotal.order_sn, orderId));
			// Put on the back stack, so going back resumes this fragment, and onResume then
			// reloads the order.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}
}
