/*
 * Writes the date picked in a date picker into the order search screen's end-date field, as
 * year-MM-dd text.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.renvino.supplier.R;

class OrderEndDateListener implements DatePickerDialog.OnDateSetListener {
    final OrderSearchRuleFragment orderFragment;

    OrderEndDateListener(OrderSearchRuleFragment of) {
        orderFragment = of;
    }

	@Override
	public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		TextView showOrderTimeTextView = (TextView)orderFragment.rootView.findViewById(R.id.edit_box_order_time_end);
		// monthOfYear is zero-based, so one is added and single digits get a leading zero: month 2
		// and day 5 give year-03-05, and month 10 gives 11.
		showOrderTimeTextView.setText(year+"-"+((monthOfYear+1)<10?("0"+(monthOfYear+1)):(++monthOfYear))+"-"+(dayOfMonth<10?("0"+dayOfMonth):dayOfMonth));
	}
}
