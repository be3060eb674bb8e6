/*
 * Sets the commission share for one goods item. newInstance stores the search keyword and goods id
 * in static fields. The view shows the keyword and a seek bar that CommissionSeekBarListener
 * mirrors into the commission text box. Submitting checks the typed value and sends request 54
 * with the text as typed; the reply pops this fragment and shows the returned message.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessGoodsSettingFragment extends BaseFragment implements
		OnClickListener {

	View contentView = null;
	private LoadingDialog loadingDialog = null;

	/**
	 * Static, so each instance uses the values from the most recent newInstance call.
	 */
	private static String keywords;
	private static String goodsId;

	public static BusinessGoodsSettingFragment newInstance(String keyword,
			String id) {
		keywords = keyword;
		goodsId = id;
		return new BusinessGoodsSettingFragment();
	}

	void requestData(int id) {
		loadingDialog.show();

		Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();

		msg.what = id;

		switch (id) {
		case 54:
			try {
				params.put("act",
						"set_goods_distribution");
				params.put("user_sessionid",
						app.userInfo.user_sessionid);
				params.put("goods_id", goodsId);
				// commission_cover is the raw text from the box, such as "12.5", not the parsed
				// number.
				params.put("commission_cover", commissionCover);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		msg.obj = params;
		msg.sendToTarget();
	}

	/**
	 * Set from the text box in onClick just before validation and request 54.
	 */
	private String commissionCover;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(
				R.layout.fragment_layout_business_goods_setting_main, null);
		return contentView;
	}

	@Override
	public Object dispatchMessage(int id, Message msg) {
		loadingDialog.dismiss();
		switch (id) {
		case 54:
			// On success, the fragment is popped before the server's message is shown.
			getActivity().onBackPressed();
			app.showMessage("" + msg.obj);
			break;
		case 100:
			app.showMessage(msg.obj + "");
			break;
		}
		return super.dispatchMessage(id, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentView.findViewById(
				R.id.button_business_goods_setting_layout_fragment)
				.setOnClickListener(this);
		contentView.findViewById(
				R.id.button_business_goods_top_layout_submmit)
				.setOnClickListener(this);

		EditText keywordEditBox = (EditText) contentView
				.findViewById(R.id.edit_box_business_goods_search_rules_keywords);
		keywordEditBox.setText(keywords);

		SeekBar seekBar = (SeekBar) contentView
				.findViewById(R.id.seekbar_business_goods_commission_proportion);
		// With a maximum of 1000, each step is 0.1 percent, so the bar covers 0 to 100.0.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new CommissionSeekBarListener(this));
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog is created here rather than in onCreate; onAttach has already set activity.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 37;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_business_goods_setting_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_business_goods_top_layout_submmit:
			EditText commissionProportion = (EditText) contentView
					.findViewById(R.id.edit_box_business_goods_commission_proportion);
			// The text is stored before it is checked, so a refused value stays in commissionCover
			// but is not sent.
			commissionCover = commissionProportion.getText() + "";

			// Text that is no number, such as "" or a lone ".", counts as 0. Values must be above 0
			// and at most 100, so 0 is refused and 100 is accepted.
			double cover = ApiUtils.parseNumber(commissionCover);
			if (cover <= 0 || cover > 100) {
				ViewErrorHelper.showError(commissionProportion, "请输入0--100的佣金比例！",
						activity);
			} else {
				requestData(54);
			}
			break;
		}
	}
}
