/*
 * Writes the date chosen in EditActivityFragment's start-date picker into its start-time box;
 * ActivityEndDateSetListener does the same for the end box.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renvino.supplier.R;

class ActivityStartDateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Its rootView is read each time a date is set, so the start-time box must be in that view by
     * then.
     */
    final EditActivityFragment outer;

    ActivityStartDateSetListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    /**
     * DatePicker months are 0-based, so 1 is added. Month and day are padded to two digits: month
     * 0 becomes "01" and day 5 becomes "05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((EditText) this.outer.rootView.findViewById(R.id.edit_box_start_time_activity)).setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : Integer.valueOf(monthOfYear + 1)).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth)));
    }
}
