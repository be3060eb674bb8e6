/*
 * Marks an order as shipped, either picked up by the buyer (logisticsType "2") or sent by courier
 * ("3"), and sends deliver_goods (action 66). The courier company is chosen in
 * DeliveryCompanySearchFragment, which replaces this fragment and is given it as its
 * CourierCompanyListener; onCourierSelected stores the choice. On success the screen goes back and
 * OrderListFragment.needsRefresh is set.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.CourierCompanyList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryGoodsFragment extends BaseFragment implements
		View.OnClickListener, CourierCompanyListener {

	View rootView = null;
	/**
	 * Static, so every instance shares them and only the latest newInstance call counts.
	 * onViewCreated shows orderSn, and submitRequest sends orderId.
	 */
	private static String orderSn = "";
	private static String orderId = "";

	private LoadingDialog loadingDialog = null;

	/**
	 * Starts at "2"; DeliveryTypeCheckedListener switches it between "2" and "3".
	 */
	String logisticsType = "2";
	private String courierCompanyId = "";
	/**
	 * Text for the company button. onCourierSelected replaces it, and onViewCreated puts it on the
	 * button.
	 */
	private String courierCompanyName = "请选择物流公司";
	private String courierSn;

	private DeliveryTypeCheckedListener checkedListener = new DeliveryTypeCheckedListener(this);

	public OrderDeliveryGoodsFragment() {

	}

	public static OrderDeliveryGoodsFragment newInstance(String orderSn,
                                                         String orderId) {
		OrderDeliveryGoodsFragment.orderSn = orderSn;
		OrderDeliveryGoodsFragment.orderId = orderId;
		return new OrderDeliveryGoodsFragment();
	}

	private void submitRequest(int action) {

		loadingDialog.show();

		Message msg = handler.obtainMessage();

		JSONObject data = new JSONObject();
		msg.what = action;
		switch (action) {
		case 66: // deliver_goods
			try {
				data.put("act", "deliver_goods");
				data.put("user_sessionid", app.userInfo.user_sessionid);
				data.put("order_id", orderId);
				data.put("logistics_type", logisticsType);
				// Courier fields are sent only for courier delivery; self-pickup sends just the
				// order and type.
				if ("3".equals(logisticsType)) {
					data.put("courier_company_id", courierCompanyId);
					data.put("courier_sn", courierSn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:

			break;
		}

		msg.obj = data;

		msg.sendToTarget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_layout_order_delivery_goods_main, null);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 44;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();

		switch (what) {
		case 100:
			app.showMessage(msg.obj + "");
			break;

		case 66:
			app.showMessage(msg.obj + "");
			getActivity().onBackPressed();
			// Set after going back, so the order list can refresh once it shows again.
			OrderListFragment.needsRefresh = true;
			break;

		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(
				R.id.button_delivery_goods_top_layout_fragment)
				.setOnClickListener(this);

		rootView
				.findViewById(R.id.button_delivery_goods_top_layout_submmit)
				.setOnClickListener(this);

		rootView.findViewById(R.id.button_order_delivery_goods_)
				.setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) rootView
				.findViewById(R.id.radio_group_order_delivery_goods_type);
		radioGroup.setOnCheckedChangeListener(checkedListener);

        Button button = (Button) rootView
                .findViewById(R.id.button_order_delivery_goods_);
		// The replace transaction destroys this view. On return from the search, onViewCreated
		// runs again and shows the name stored by onCourierSelected.
		button.setText(courierCompanyName);
		TextView textView = (TextView) rootView
				.findViewById(R.id.dellivery_goods_order_sn);
		textView.setText(orderSn);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_order_delivery_goods_:
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.activity_order_list_manager_content,
					DeliveryCompanySearchFragment.create(this));
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case R.id.button_delivery_goods_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_delivery_goods_top_layout_submmit:

			// Self-pickup skips all checks. Courier delivery needs a non-empty tracking number and
			// a company id that is not null, empty or the literal text "null".
			if ("3".equals(logisticsType)) {

				EditText editText = (EditText) rootView
						.findViewById(R.id.edit_box_order_delivery_courier_sn);
				String courierSn = editText.getText() + "";

				if ("".equals(courierSn)) {
					ViewErrorHelper.showError(editText, "请输入快递单号！", activity);
					return;
				}
				this.courierSn = courierSn;
				if (courierCompanyId == null || "".equals(courierCompanyId)
						|| "null".equals(courierCompanyId)) {
					app.showMessage("请选择我们支持的快递公司！");
					return;
				}
			}

			submitRequest(66);

			break;

		default:
			break;
		}
	}

	@Override
	public void onCourierSelected(CourierCompanyList courierCompanyList) {
		courierCompanyName = courierCompanyList.courier_company_name;
		courierCompanyId = courierCompanyList.courier_company_id;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
}
