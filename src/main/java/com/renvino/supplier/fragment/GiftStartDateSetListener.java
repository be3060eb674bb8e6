/*
 * Writes a date chosen in the start-date picker into the start-time box of an EditGiftFragment, as
 * yyyy-MM-dd.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

/**
 * Reads the fragment's rootView on each call, so the fragment's view must exist when the date is
 * set.
 */
class GiftStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditGiftFragment fragment;
	
	GiftStartDateSetListener(EditGiftFragment from){
		super();
		fragment = from;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		((EditText) fragment.rootView.findViewById(R.id.edit_box_start_time_gift)).setText(
				""+year+"-"+(
						((monthOfYear+1)<10)?("0"+(monthOfYear+1)):(monthOfYear+1))
				+"-"+((dayOfMonth<10)?("0"+dayOfMonth):(dayOfMonth)));
	}
	
}
