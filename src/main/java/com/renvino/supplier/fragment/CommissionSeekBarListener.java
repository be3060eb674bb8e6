/*
 * Copies the seek bar progress into the commission text box as a percentage with one decimal;
 * progress 125 gives 12.5.
 */
package com.renvino.supplier.fragment;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.renvino.supplier.R;

import java.text.DecimalFormat;

class CommissionSeekBarListener implements OnSeekBarChangeListener {
	final BusinessGoodsSettingFragment fragment;

	CommissionSeekBarListener(BusinessGoodsSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// "###.0" needs no integer digit, so progress 5 shows ".5" and 0 shows ".0", while 1000
		// shows "100.0".
		DecimalFormat df = new DecimalFormat("###.0");

		EditText commissionProportion = (EditText) fragment.contentView
				.findViewById(R.id.edit_box_business_goods_commission_proportion);
		// Runs for changes made by the user and by code alike, so any progress update overwrites
		// typed text.
		double percent = 0.1 * progress;
		commissionProportion
				.setText(df.format(percent));
	}
}
