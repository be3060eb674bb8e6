/*
 * Order search-criteria screen with fields for order number, buyer account, start date and end
 * date, plus spinners for order status and pay status. The fields and spinners are pre-filled from
 * values passed to newInstance. The criteria and the callback live in static fields, so
 * newInstance must run before the fragment is shown, and every instance shares them. Tapping a
 * date field opens a picker, and its listener writes the formatted date back into that field.
 * Submitting copies the fields into the statics, passes them to the callback and goes back.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OrderSearchRuleFragment extends BaseFragment implements OnClickListener,
		OnItemSelectedListener {
	/**
	 * Package-visible so the two date listeners can find the date text views; set in onCreateView.
	 */
	View rootView = null;
	private Spinner orderStatusSpinner;
	private Spinner payStatusSpinner;
	/**
	 * newInstance overwrites these, fillInputs and setupSpinners read them, and submit writes back
	 * the entered values.
	 */
	private static String orderSn = "";
	private static String buyAccount;
	/**
	 * Statuses hold spinner positions as decimal strings, so "2" selects the third entry.
	 */
	private static String orderStatus = "0";
	private static String startTime;
	private static String endTime;
	private static String payStatus = "0";
	/**
	 * Callback for submit; stays null until newInstance is called.
	 */
	private static OrderSearchListener listener;
	

	/**
	 * These listeners look up rootView when a date is set, so they only work once the view has
	 * been created.
	 */
	private OnDateSetListener startDateListener = new OrderStartDateListener(
			OrderSearchRuleFragment.this);
	private OnDateSetListener endDateListener = new OrderEndDateListener(
			OrderSearchRuleFragment.this);

	/**
	 * Stores every argument in the static fields, not in fragment arguments, and returns a fresh
	 * fragment that reads them when its view is created.
	 */
	public static OrderSearchRuleFragment newInstance(OrderSearchListener l,
			String s_sn, String s_buy, String s_status, String s_time,
			String e_time, String p_status) {
		listener = l;
		orderSn = s_sn;
		buyAccount = s_buy;
		orderStatus = s_status;
		startTime = s_time;
		endTime = e_time;
		payStatus = p_status;
		return new OrderSearchRuleFragment();
	}

	/**
	 * Copies each stored text criterion into its field only when it is non-null, non-empty and not
	 * the literal "null"; otherwise the field keeps its layout content. It also makes both date
	 * fields clickable so onClick can open a picker.
	 */
	private void fillInputs() {
		EditText editText = (EditText) rootView
				.findViewById(R.id.edit_box_search_rules_order_sn);
		if (orderSn != null && !"".equals(orderSn) && !"null".equals(orderSn)) {
			editText.setText(orderSn);
		}
		EditText buyText = (EditText) rootView
				.findViewById(R.id.edit_box_search_rules_buy_acount);
		if (buyAccount != null && !"".equals(buyAccount)
				&& !"null".equals(buyAccount)) {
			buyText.setText(buyAccount);
		}
		TextView orderStartText = (TextView) rootView
				.findViewById(R.id.edit_box_order_time_start);
		orderStartText.setOnClickListener(this);
		if (startTime != null && !"".equals(startTime)
				&& !"null".equals(startTime)) {
			orderStartText.setText(startTime);
		}
		TextView orderEndText = (TextView) rootView
				.findViewById(R.id.edit_box_order_time_end);
		orderEndText.setOnClickListener(this);
		if (endTime != null && !"".equals(endTime) && !"null".equals(endTime)) {
			orderEndText.setText(endTime);
		}

	}

	/**
	 * Restores both spinner positions from the stored statuses, which must parse as integers: 0 to
	 * 6 for order status, 0 to 2 for pay status.
	 */
	private void setupSpinners() {
		orderStatusSpinner = (Spinner) rootView
				.findViewById(R.id.spinner_order_list_order_status);
		orderStatusSpinner.setOnItemSelectedListener(this);
		// Entry order matters, because each label's position is the status code sent to the
		// callback.
		ArrayList<String> statusArray = new ArrayList<String>();
		statusArray.add("全部");
		statusArray.add("未发货");
		statusArray.add("已发货");
		statusArray.add("已收货");
		statusArray.add("已取消");
		statusArray.add("退款中");
		statusArray.add("已退款");
		populateSpinner(orderStatusSpinner, statusArray);
		if (!"".equals(orderStatus) && orderStatus != null
				&& !"null".equals(orderStatus)) {
			orderStatusSpinner.setSelection(Integer.parseInt(orderStatus),
					true);
		}

		payStatusSpinner = (Spinner) rootView
				.findViewById(R.id.spinner_order_list_pay_status);
		payStatusSpinner.setOnItemSelectedListener(this);
		ArrayList<String> payStatusArray = new ArrayList<String>();
		payStatusArray.add("全部");
		payStatusArray.add("已付款");
		payStatusArray.add("未付款");
		populateSpinner(payStatusSpinner, payStatusArray);
		if (!"".equals(payStatus) && payStatus != null
				&& !"null".equals(payStatus)) {
			payStatusSpinner.setSelection(Integer.parseInt(payStatus), true);
		}

	}

	/**
	 * Adds labels in list order so adapter positions match list indexes; a null list leaves the
	 * spinner empty.
	 */
	private void populateSpinner(Spinner spinner, ArrayList<String> typeArray) {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item);
		if (typeArray != null) {
			int size = typeArray.size();
			for (int i = 0; i < size; i++) {
				spinnerArrayAdapter.add(typeArray.get(i));
			}
		}
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_layout_order_list_search_rule_main, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_search_rules_top_layout_fragment)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_search_rules_top_layout_submmit)
				.setOnClickListener(this);
		// Both steps read rootView, which onCreateView has already set.
		fillInputs();
		setupSpinners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared Config.currentScreen value each time this screen resumes.
		Config.currentScreen = 34;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_search_rules_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_search_rules_top_layout_submmit:
			EditText editText = (EditText) rootView
					.findViewById(R.id.edit_box_search_rules_order_sn);
			// Appending "" turns the field text into a String, so an empty field gives "".
			orderSn = editText.getText() + "";
			EditText buyText = (EditText) rootView
					.findViewById(R.id.edit_box_search_rules_buy_acount);
			buyAccount = buyText.getText() + "";
			TextView orderStartText = (TextView) rootView
					.findViewById(R.id.edit_box_order_time_start);
			startTime = orderStartText.getText() + "";
			TextView orderEndText = (TextView) rootView
					.findViewById(R.id.edit_box_order_time_end);
			endTime = orderEndText.getText() + "";
			// Statuses are not read from the spinners here but come from onItemSelected or the
			// stored values; listener must have been set by newInstance.
			listener.onOrderSearch(orderSn, buyAccount, orderStatus, startTime,
					endTime, payStatus);
			getActivity().onBackPressed();
			break;
		case R.id.edit_box_order_time_start:
			// Opens a picker preset to today; the chosen date reaches the start field through
			// startDateListener, not through this method.
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog startPicker = new DatePickerDialog(activity,
					startDateListener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			startPicker.show();
			break;
		case R.id.edit_box_order_time_end:
			// Same as the start case, but the result goes to the end field.
			Calendar endCal = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog endPicker = new DatePickerDialog(activity,
					endDateListener, endCal.get(Calendar.YEAR),
					endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
			endPicker.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_order_list_order_status:
			// The fifth order-status entry, for example, gives "4".
			orderStatus = position + "";
			break;
		case R.id.spinner_order_list_pay_status:
			payStatus = position + "";
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty, so the stored status keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
