/*
 * Writes the date chosen in EditActivityFragment's end-date picker into its end-time box as
 * yyyy-MM-dd.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

class ActivityEndDateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Its rootView must hold the end-time box when a date is set; monthOfYear 11 with day 3 writes
     * month 12 and day 03.
     */
    final EditActivityFragment outer;

    ActivityEndDateSetListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    /**
     * Same format as the start date, yyyy-MM-dd, with the month shifted up from 0-based. This one
     * fills the end-time box.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((EditText) this.outer.rootView.findViewById(R.id.edit_box_end_time_edit_activity)).setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : Integer.valueOf(monthOfYear + 1)).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth)));
    }
}
