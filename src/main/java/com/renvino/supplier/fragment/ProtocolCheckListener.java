/*
 * Keeps ProtocolFragment's isProtocol flag and its protocol text and edit box in step with the
 * checked radio button; any other checked id changes nothing.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvino.supplier.R;

class ProtocolCheckListener  implements RadioGroup.OnCheckedChangeListener{
	/**
	 * 操作的目标Fragment
	 */
	final ProtocolFragment owner;
	
	/**
	 * 构造器
	 * @param owner
	 */
	ProtocolCheckListener(ProtocolFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton unsetButton = (RadioButton) owner.rootView.findViewById(R.id.radio_button_is_protocol_yes);
		RadioButton setButton = (RadioButton) owner.rootView.findViewById(R.id.radio_button_protocol_no);
		// Checking radio_button_is_protocol_yes clears isProtocol and hides both views; checking
		// radio_button_protocol_no sets it and shows them.
		if(checkedId == unsetButton.getId()){
			//否
			owner.isProtocol = false;
			owner.rootView.findViewById(R.id.layout_protocol_text).setVisibility(View.GONE);
			owner.rootView.findViewById(R.id.edit_box_company_protocol_info).setVisibility(View.GONE);
		}else if(checkedId == setButton.getId()){
			//是
			owner.isProtocol = true;
			owner.rootView.findViewById(R.id.layout_protocol_text).setVisibility(View.VISIBLE);
			owner.rootView.findViewById(R.id.edit_box_company_protocol_info).setVisibility(View.VISIBLE);
		}
	}
}
