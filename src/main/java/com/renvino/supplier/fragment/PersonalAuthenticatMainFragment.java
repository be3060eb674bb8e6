/*
 * Collects the first step of a personal verification form into one PersonalAuthenticatInfo: a
 * shipping phone number, either a shipping address or the shop-address choice, and a yes/no
 * verification choice. On the next-step click, onClick checks the fields in order and stops at the
 * first bad one. A "yes" choice hands the filled object to PersonalAuthenticatActivity, while "no"
 * posts request 51 through the inherited handler. sendRequest shows the loading dialog and
 * dispatchMessage dismisses it when a reply arrives, so onActivityCreated must have created the
 * dialog first. authInfo lives as long as the fragment instance, so a rebuilt view is refilled
 * from it.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.PersonalAuthenticatActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.PersonalAuthenticatInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAuthenticatMainFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Created on the first onViewCreated and kept across view rebuilds. onClick writes into it
     * field by field, so it may still hold values from an earlier attempt that stopped partway.
     */
    private PersonalAuthenticatInfo authInfo = null;
    public static PersonalAuthenticatMainFragment newInstance() {
        return new PersonalAuthenticatMainFragment();
    }

    /**
     * Builds the JSON body for the given code, attaches it to a handler message and sends it; for
     * 51 the body carries the session id plus the three step-one fields. A JSONException is only
     * printed, and the message is still sent with whatever keys were already put. Any other code
     * sends an empty object.
     */
    private void sendRequest(int what) {
        // The dialog stays up until dispatchMessage dismisses it.
        loadingDialog.show();
        Message message = handler.obtainMessage();
        JSONObject jsonObject = new JSONObject();
        message.what = what;
        switch (what) {
            case 51:
                try {
                    jsonObject.put("act", "personal_authenticate");
                    jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
                    jsonObject.put("phone_number", authInfo.phone_number);
                    jsonObject.put("goods_address", authInfo.goods_address);
                    jsonObject.put("is_authrnticate", authInfo.is_authrnticate);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                break;
        }
        message.obj = jsonObject;
        message.sendToTarget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_personal_authenticat_main,null);
        return rootView;
    }

    @Override
    public Object dispatchMessage(int what, final Message msg) {
        loadingDialog.dismiss();
        switch (what)
        {
            case 51:
                app.showMessage(msg.obj + "");
                getActivity().finish();
                break;
            case 100:
                app.showMessage(msg.obj + "");
                break;
        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView.findViewById(R.id.button_personal_authenticat_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_personal_authenticat_top_layout_next_step).setOnClickListener(this);
        // authInfo is null only the first time this instance builds its view; on later rebuilds
        // the kept values are written back into the form.
        if (authInfo == null)
            authInfo = new PersonalAuthenticatInfo();
        else {
            restoreForm();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is made here because it needs the host activity; sendRequest and
        // dispatchMessage both assume it already exists.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 40;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_personal_authenticat_top_layout_fragment:
                activity.onBackPressed();
                break;
            case R.id.button_personal_authenticat_top_layout_next_step:
                EditText edit_box_personal_authenticat_goods_phone = (EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_goods_phone);
                String phoneNumber = edit_box_personal_authenticat_goods_phone.getText() + "";

                // Accepts exactly 11 digits starting with 13, 15 or 18, after trimming. For
                // example, "13812345678" matches as "138" plus the eight digits "12345678", while
                // "12812345678" or a 10-digit number fails. The value stored is the untrimmed
                // text.
                if (!phoneNumber.trim().matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")) {
                    ViewErrorHelper.showError(edit_box_personal_authenticat_goods_phone, "请输入正确的发货电话！", activity);
                    break;
                } else {
                    authInfo.phone_number = phoneNumber;
                }

                CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box_use_shop_address_personal_authenticat);
                // A checked box stores the marker "1" instead of an address, and the address box
                // is not read at all.
                if (checkBox.isChecked()){
                   authInfo.goods_address = "1";
                } else {
                    EditText edit_box_personal_authenticat_goods_address = (EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_goods_address);
                    String address = edit_box_personal_authenticat_goods_address.getText() + "";
                    // Only a completely empty address is rejected; text made only of spaces
                    // passes.
                    if ("".equals(address)) {
                        ViewErrorHelper.showError(edit_box_personal_authenticat_goods_address, "请输入发货地址！", activity);
                        break;
                    } else {
                        authInfo.goods_address = address;
                    }
                }

                RadioButton is_authenticate_yes = (RadioButton) rootView.findViewById(R.id.radio_button_goods_is_authenticat_yes);
                // Any state other than the yes button being checked is stored as "0".
                authInfo.is_authrnticate = is_authenticate_yes.isChecked() ? "1" : "0";

                // With "1" the flow moves on in the activity and nothing is sent yet; with "0" the
                // request is sent from this screen.
                if ("1".equals(authInfo.is_authrnticate)) {
                    ((PersonalAuthenticatActivity)getActivity()).showAuthenticatInfo(authInfo);
                } else {
                    sendRequest(51);
                }
                break;
        }
    }

    /** Puts what authInfo keeps back into the rebuilt form; "1" as the address is the shop's. */
    private void restoreForm() {
        ((EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_goods_phone)).setText(authInfo.phone_number);
        // Any other value, including null, goes into the address box, and the checkbox is left as
        // the layout sets it.
        if ("1".equals(authInfo.goods_address)) {
            ((CheckBox) rootView.findViewById(R.id.check_box_use_shop_address_personal_authenticat)).setChecked(true);
        } else {
            ((EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_goods_address)).setText(authInfo.goods_address);
        }
    }

}
