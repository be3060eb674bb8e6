/*
 * Writes the date picked in the promotion end-date dialog into its text box as year-month-day,
 * with month and day padded to two digits.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final EditGoodsFragment owner;

	EndDateSetListener(EditGoodsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		EditText text = (EditText) owner.rootView.findViewById(R.id.edit_box_end_time_goods_promote_info);
		// monthOfYear is zero-based, so 1 is added before padding: monthOfYear 2 and dayOfMonth 5
		// give Y-03-05.
		text.setText(new StringBuilder().append(year).append("-")
				.append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
				.append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
	}
}
