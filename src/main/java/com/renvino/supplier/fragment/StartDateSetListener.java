/*
 * Writes the date picked in the promotion start-date dialog into its text box as year-month-day,
 * with month and day padded to two digits.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final EditGoodsFragment owner;

	StartDateSetListener(EditGoodsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		EditText text = (EditText) owner.rootView.findViewById(R.id.edit_box_start_time_goods_promote_info);
		// monthOfYear counts from 0, so 1 is added. Values under 10 get a leading zero:
		// monthOfYear 8 and dayOfMonth 7 give Y-09-07.
		text.setText(new StringBuilder().append(year).append("-")
				.append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
				.append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
	}
}
