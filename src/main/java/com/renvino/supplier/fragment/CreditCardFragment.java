/*
 * Adds a bank card for the user. Tapping the bank button requests credit_card_list (action 35),
 * and dispatchMessage shows the returned list as a grid in a popup below the title bar. Picking a
 * bank sets cardId through CreditCardBankClickListener. The next-step button checks the card
 * number, its confirmation and the real name, then sends add_credit_card (action 36). rootView,
 * creditCards, popupWindow and cardId are package-private so that listener can reach them.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.SupplierActivity;
import com.renvino.supplier.adapter.CreditCardAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardFragment extends BaseFragment implements
		View.OnClickListener {

	View rootView = null;

	/**
	 * Replaced by each list reply and null before the first one; the click listener casts its
	 * entries to CreditCard.
	 */
	ArrayList creditCards;

	private LoadingDialog loadingDialog = null;

	PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * Null until a bank is picked in the popup; submitRequest(36) sends it as it is.
	 */
	String cardId;
	private String cardNumber;
	private String realName;

	/**
	 * One listener instance is shared by every bank popup this fragment builds.
	 */
	private CreditCardBankClickListener itemClickListener = new CreditCardBankClickListener(this);

	public CreditCardFragment() {

	}

	public static CreditCardFragment newInstance() {
		return new CreditCardFragment();
	}

	private void showBankPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createBankPopup();
	}

	private void createBankPopup() {
		popupView = activity.getLayoutInflater().inflate(
				R.layout.popwindow_choice_credit_card_bank, null, false);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		GridView grid = (GridView) popupView.findViewById(R.id.choice_credit_card_bank_grid);

		// The adapter is built from the current creditCards, so each popup shows the latest list
		// reply.
		CreditCardAdapter adapter = new CreditCardAdapter(activity, creditCards, imageLoader);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(itemClickListener);

		ColorDrawable dw = new ColorDrawable(0x0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	private void submitRequest(int action) {

		loadingDialog.show();

		Message msg = handler.obtainMessage();

		JSONObject data = new JSONObject();
		msg.what = action;
		try {
			switch (action) {
			case 35: // credit_card_list
				data.put("act", "credit_card_list");
				data.put("user_sessionid", app.userInfo.user_sessionid);
				data.put("page_size", "100");
				break;
			case 36: // add_credit_card
				data.put("act", "add_credit_card");
				data.put("user_sessionid", app.userInfo.user_sessionid);
				data.put("card_id", cardId);
				data.put("card_number", cardNumber);
				data.put("real_name", realName);
				break;
			default:

				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.obj = data;

		msg.sendToTarget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_credit_card_main,
				null);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 19;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();

		switch (what) {
		case 100:
			app.showMessage(msg.obj + "");
			break;
		case 35:
			// msg.obj is taken as the bank list. The popup is rebuilt from it and then anchored
			// under the title layout.
			creditCards = ((ArrayList) msg.obj);
			showBankPopup();
			popupWindow.showAsDropDown(rootView
					.findViewById(R.id.title_layout_top_layout_credit_card_fragment));
			break;

		case 36:
			app.showMessage(msg.obj + "");
			app.userInfo.has_credit_card = "1";
			// fromLogin decides whether to open a next screen. Step "3" or "1" opens
			// BrandManagerActivity, any other step SupplierActivity, and this activity always
			// finishes.
			if (Config.fromLogin) {
				if ("3".equals(app.userInfo.step)
						|| "1".equals(app.userInfo.step)) {
					Intent intent = new Intent(activity,
							BrandManagerActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SupplierActivity.class);
					getActivity().startActivity(intent);
				}
			}
			getActivity().finish();
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_credit_card_top_layout_fragment)
				.setOnClickListener(this);

		rootView.findViewById(R.id.button_credit_card_top_layout_next_step)
				.setOnClickListener(this);

		rootView.findViewById(R.id.button_box_credit_card_wei_shop_name)
				.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
		// Cancelable, so the user can close the dialog while a request is still pending.
		loadingDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {

		EditText editText = null;
		switch (v.getId()) {
		case R.id.button_box_credit_card_wei_shop_name:
			submitRequest(35);
			break;
		case R.id.button_credit_card_top_layout_fragment:
			// Leaves the same way as a successful add (case 36) but without sending anything.
			if (Config.fromLogin) {
				if ("3".equals(app.userInfo.step)
						|| "1".equals(app.userInfo.step)) {
					Intent intent = new Intent(activity,
							BrandManagerActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SupplierActivity.class);
					activity.startActivity(intent);
				}
			}
			getActivity().finish();
			break;
		case R.id.button_credit_card_top_layout_next_step:
			editText = (EditText) rootView
					.findViewById(R.id.edit_box_credit_card_wei_shop_card_number);
			String numberText = editText.getText()
					+ "";
			if ("".equals(numberText)) {
				ViewErrorHelper.showError(editText, "请银行卡号！", activity);
				return;
			}
			EditText confirmEditText = (EditText) rootView
					.findViewById(R.id.mksure_edit_box_credit_card_wei_shop_card_number);
			String confirmNumberText = confirmEditText.getText()
					+ "";
			// The confirmation must equal the number exactly, with no trimming, so "6222 0001" and
			// "62220001" count as different. The error is shown on the first field.
			if (!confirmNumberText
					.equals(numberText)) {
				ViewErrorHelper.showError(editText, "两次输入的银行卡号不一致，请仔细确认", activity);
				return;
			}
			cardNumber = numberText;

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_credit_card_wei_shop_real_name);
			String nameText = editText.getText() + "";
			if ("".equals(nameText)) {
				ViewErrorHelper.showError(editText, "请输入银行卡号！", activity);
				return;
			}
			realName = nameText;
			submitRequest(36);
			break;

		default:
			break;
		}
	}

}
