/*
 * Writes a date chosen in the end-date picker into the end-time box of an EditGiftFragment.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

class GiftEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditGiftFragment fragment;
	
	GiftEndDateSetListener(EditGiftFragment from){
		fragment = from;
	}

	/**
	 * Month counts from zero, so it is raised by one; month and day are padded to two digits, so 2
	 * and 5 give 03-05.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		((EditText) fragment.rootView.findViewById(R.id.edit_box_end_time_edit_gift)).setText(
				""+year+"-"+(
					((monthOfYear+1)<10)?("0"+(monthOfYear+1)):(monthOfYear+1))
					+"-"+((dayOfMonth<10)?("0"+dayOfMonth):(dayOfMonth)));
	}
	
}
