/*
 * Keeps OrderDeliveryGoodsFragment's logisticsType in step with its radio group. The self-pickup
 * button sets "2" and hides the courier section, while the courier button sets "3" and shows it.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvino.supplier.R;

class DeliveryTypeCheckedListener implements
		RadioGroup.OnCheckedChangeListener {

    final OrderDeliveryGoodsFragment fragment;

	DeliveryTypeCheckedListener(OrderDeliveryGoodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton byself = (RadioButton) fragment.rootView
				.findViewById(R.id.radio_button_order_delivery_goods_get_by_self);
		RadioButton courier = (RadioButton) fragment.rootView
				.findViewById(R.id.radio_button_order_courier);
		// Any other checked id leaves both logisticsType and the courier section unchanged.
		if (checkedId == byself.getId()) {
			fragment.logisticsType = "2";
			fragment.rootView
					.findViewById(R.id.layout_order_delivery_goods_by_courier)
					.setVisibility(View.GONE);
		} else if (checkedId == courier.getId()) {
			fragment.logisticsType = "3";
			fragment.rootView
					.findViewById(R.id.layout_order_delivery_goods_by_courier)
					.setVisibility(View.VISIBLE);
		}

	}
}
