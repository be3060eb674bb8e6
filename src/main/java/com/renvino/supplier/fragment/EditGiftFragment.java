/*
 * Form for creating or editing a gift offer: name, start and end date, gift money, order amount
 * and total count. The gift id comes in through the arguments from newInstance. With an id,
 * onViewCreated either refills the form from the loaded gift or asks the server with request 40,
 * whose reply fills gift and the form; without one, a blank GiftInfo is used. On submit each field
 * is checked in turn and copied into gift, then request 41 sends it, and a successful reply leaves
 * the screen. The two date listeners write picked dates back into the form.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.GiftInfo;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGiftFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Read in onCreate from the arguments that newInstance sets, so a restored screen keeps its
	 * gift. null means a new gift is being created.
	 */
	private String giftId = null;
	/**
	 * Holds the gift being edited. The submit checks write into it field by field, so values that
	 * passed stay in it even when a later check stops the submit.
	 */
	private GiftInfo gift = null;
	View rootView = null;
	private LoadingDialog loadingDialog = null;
	
	/**
	 * The id is stored under gift_id in the arguments, which onCreate reads back.
	 */
	public static EditGiftFragment newInstance(String gift_id){
		EditGiftFragment fragment = new EditGiftFragment();
		Bundle args = new Bundle();
		args.putString("gift_id", gift_id);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Dates are shown as yyyy-MM-dd text formatted from the stored timestamps. A submit later
	 * overwrites those fields with that text, so what is sent is the date text.
	 */
	private void fillForm(){
		((EditText) rootView.findViewById(R.id.edit_box_edit_gift_name)).setText(gift.gift_name);
		((EditText) rootView.findViewById(R.id.edit_box_start_time_gift)).setText(ApiUtils.formatTimestamp(gift.gift_start_time,"yyyy-MM-dd"));
		((EditText) rootView.findViewById(R.id.edit_box_end_time_edit_gift)).setText(ApiUtils.formatTimestamp(gift.gift_end_time, "yyyy-MM-dd"));
		((EditText) rootView.findViewById(R.id.edit_box_edit_gift_money)).setText(gift.gift_money_amount);
		((EditText) rootView.findViewById(R.id.edit_box_edit_order_money)).setText(gift.order_amount);
		((EditText) rootView.findViewById(R.id.edit_box_edit_gift_total_amount)).setText(gift.gift_amount);
	}
	
	private void sendRequest(int reqCode){
		// Shown before each request and dismissed first thing in dispatchMessage.
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject obj = new JSONObject();
		msg.what = reqCode;
		switch(reqCode){
		case 40://获取红包信息
			try {
				obj.put("act","gift_info");
				obj.put("user_sessionid",app.userInfo.user_sessionid);
				obj.put("gift_id", giftId);		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 41://编辑红包
			try {
				obj.put("act","edit_gift");
				obj.put("user_sessionid",app.userInfo.user_sessionid);
				// The id is sent only when it is set and is neither empty nor the text null, so a
				// new gift goes out without one.
				if((giftId != null)&&(!"".equals(giftId))&&(!"null".equals(giftId))){
					obj.put("gift_id", giftId);	
				}
				obj.put("gift_name", gift.gift_name);
				obj.put("gift_start_time", gift.gift_start_time);
				obj.put("gift_end_time", gift.gift_end_time);
				obj.put("order_amount",gift.order_amount);
				obj.put("gift_money_amount", gift.gift_money_amount);
				obj.put("gift_amount",gift.gift_amount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		msg.obj = obj;
		msg.sendToTarget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_layout_new_gift_main, null);
		return rootView;
	}
	
	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 100:
			app.showMessage(""+msg.obj);
			break;
		case 40://获取红包信息成功
			// The reply for code 40 carries a GiftInfo, which replaces gift before the form is
			// filled.
			gift = (GiftInfo) msg.obj;
			fillForm();
			break;
		case 41://编辑红包成功
			app.showMessage(msg.obj.toString());
			// A successful save backs out of the screen.
			activity.onBackPressed();
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_edit_gift_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_edit_gift_top_layout_submmit).setOnClickListener(this);
		rootView.findViewById(R.id.button_choice_start_time_edit_gift_page).setOnClickListener(this);
		rootView.findViewById(R.id.button_choice_end_time_edit_gift).setOnClickListener(this);
		
		// A gift already loaded, as when the view is rebuilt on the same instance, refills the
		// form without a new request.
		if(giftId != null){
			if(gift != null){
				fillForm();
			}
			else{
				sendRequest(40);
			}
		}else{
			gift = new GiftInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments that newInstance sets.
		giftId = getArguments().getString("gift_id");
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this screen as the one in front in the shared Config field.
		Config.currentScreen = 20;
	}
	
	/**
	 * Both listeners hold this fragment and write into its rootView, so a date can only be set
	 * while the view exists.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new GiftStartDateSetListener(this); 
	private DatePickerDialog.OnDateSetListener endDateListener = new GiftEndDateSetListener(this); 

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_edit_gift_top_layout_fragment://返回上一页
			getActivity().onBackPressed();
			break;
		case R.id.button_choice_start_time_edit_gift_page://选则开始时间
			// The picker opens on today's date; the locale sets calendar conventions, not the time
			// zone.
			Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, startDateListener,startCalendar.get(Calendar.YEAR),startCalendar.get(Calendar.MONTH),startCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.button_choice_end_time_edit_gift://选则结束时间
			Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, endDateListener,endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH),endCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.button_edit_gift_top_layout_submmit: //提交
			EditText nameView = (EditText) rootView.findViewById(R.id.edit_box_edit_gift_name);
			String name = nameView.getText()+"";
			if("".equals(name)){
				ViewErrorHelper.showError(nameView, "请输入红包名！", activity);
				break;
			}
			gift.gift_name = name;
			
			EditText startView = (EditText) rootView.findViewById(R.id.edit_box_start_time_gift);
			String start = startView.getText()+"";
			if("".equals(start)){
				ViewErrorHelper.showError(startView, "请选择开始时间！", activity);
				break;
			}
			gift.gift_start_time = start;
			
			EditText endView = (EditText) rootView.findViewById(R.id.edit_box_end_time_edit_gift);
			String end = endView.getText()+"";
			if("".equals(end)){
				ViewErrorHelper.showError(endView, "请选择结束时间！", activity);
				break;
			}
			gift.gift_end_time = end;
			// 比较结束时间是否大于开始时间
			if(ApiUtils.parseDateToTimestamp(end) < ApiUtils.parseDateToTimestamp(start)){
				ViewErrorHelper.showError(endView, "结束时间必须大于开始时间", activity);
				break;
			}
			
			EditText giftMomeyView = (EditText) rootView.findViewById(R.id.edit_box_edit_gift_money);
			String giftMoney = giftMomeyView.getText()+"";
			if("".equals(giftMoney)){
				ViewErrorHelper.showError(giftMomeyView, "请设置红包金额！", activity);
				break;
			}
			// Zero or less is rejected, and so is text that is no number, such as a lone ".".
			if(ApiUtils.parseNumber(giftMoney)<=0){
				ViewErrorHelper.showError(giftMomeyView, "红包金额必须大于0！", activity);
				break;
			}
			gift.gift_money_amount = giftMoney;
			
			EditText orderMoneyView = (EditText) rootView.findViewById(R.id.edit_box_edit_order_money);
			String orderMoney = orderMoneyView.getText()+"";
			if("".equals(orderMoney)){
				ViewErrorHelper.showError(orderMoneyView, "请设置订单金额！", activity);
				break;
			}
			if(ApiUtils.parseNumber(orderMoney)<=0){
				ViewErrorHelper.showError(orderMoneyView, "订单金额必须大于0！", activity);
				break;
			}
			gift.order_amount = orderMoney;
			
			EditText totalAmountView = (EditText) rootView.findViewById(R.id.edit_box_edit_gift_total_amount);
			String totalAmount = totalAmountView.getText()+"";
			if("".equals(totalAmount)){
				ViewErrorHelper.showError(totalAmountView, "请设置红包总量！", activity);
				break;
			}
			// When editing, the new total may not drop below the count already issued: with
			// gift_has_amount 30, a total of 25 stops the submit and 30 passes.
			if((giftId != null)&&(!"".equals(giftId))&&(!"null".equals(giftId))){
				if(Double.valueOf(totalAmount)<Double.valueOf(gift.gift_has_amount)){
					app.showMessage("目前您已经发放"+gift.gift_has_amount+"个红包，请设置大于次数量的红包");
					break;
				}
			}
			gift.gift_amount = totalAmount;
			sendRequest(41);
			break;
		default:
			break;
		}
	}

}
