/*
 * Collects a company's authentication details: name, contact number, a province, city and district
 * chosen from cascading spinners, address, shipping phone and address, and a description. The
 * spinners are filled from a local SQLite location database opened in onCreateView. Choosing a
 * province refills the cities and choosing a city refills the districts, both through
 * onItemSelected. The next-step click validates the fields in order into authInfo, which outlives
 * the view and is written back by restoreInfo when the view is rebuilt. Depending on
 * is_authrnticate, the filled authInfo either goes to the hosting activity's next step or is
 * submitted as request 50, whose success closes the activity.
 */
package com.renvino.supplier.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.CompanyAuthenticatInfo;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.LocationDatabase;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAuthenticatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    /**
     * Null until the first onViewCreated, so spinner events fired during onCreateView find no kept
     * region to restore.
     */
    private CompanyAuthenticatInfo authInfo = null;
    /**
     * Opened in onCreateView and read by every region lookup.
     */
    private SQLiteDatabase database;
    /**
     * Static and set by newInstance, so the latest call applies to every instance.
     */
    private static boolean hideRadio = false;

    private void initSpinners() {
        provinceSpinner = (Spinner) rootView.findViewById(R.id.sp_1);
        citySpinner = (Spinner) rootView.findViewById(R.id.sp_2);
        districtSpinner = (Spinner) rootView.findViewById(R.id.sp_3);
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        // The province query ignores its parent name, so an empty string is passed.
        fillSpinner(provinceSpinner, "");
        // Index 24 of the province list is the default. Its selection event fills the city
        // spinner, whose own event then fills the districts.
        provinceSpinner.setSelection(24, true);
    }

    /**
     * Puts what authInfo keeps back into the rebuilt form. The province is chosen here; its
     * selection event refills the cities, where onItemSelected chooses the kept city, and so on.
     */
    private void restoreInfo(){
        setText(R.id.edit_box_company_authenticat_wei_shop_name, authInfo.company_name);
        setText(R.id.edit_box_company_authenticat_catact_phone_number, authInfo.company_number);
        setText(R.id.edit_box_company_authenticat_address_detail, authInfo.company_address);
        setText(R.id.edit_box_company_authenticat_goods_phone, authInfo.phone_number);
        setText(R.id.edit_box_company_authenticat_goods_address, authInfo.goods_address);
        setText(R.id.edit_box_company_authenticat_title_desc_info, authInfo.company_description);
        selectRegion(provinceSpinner, authInfo.company_province, "");
    }

    private void setText(int id, String text){
        ((EditText)rootView.findViewById(id)).setText(text);
    }

    /**
     * Chooses the region with that id in the spinner's list under preRegion. Without a kept id, or
     * with one missing from the list, the selection stays.
     */
    private void selectRegion(Spinner sp, String regionId, String preRegion){
        if (regionId == null){
            return;
        }
        // The name for regionId is searched in a fresh query with the same parent. That query's
        // order matches what fillSpinner put in the adapter, so the index found is the spinner
        // position.
        int position = queryRegions(sp, preRegion).indexOf(ApiUtils.queryRegionName(database, regionId));
        if (position >= 0){
            sp.setSelection(position, true);
        }
    }

    private void fillSpinner(Spinner sp, String preRegion){
        // A null list, as queryRegions returns for an unknown spinner id, leaves the adapter
        // empty.
        ArrayList regions = queryRegions(sp, preRegion);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item);
        if (regions != null){
            for (int i=0, len=regions.size(); i<len; ++i){
                adapter.add((String)regions.get(i));
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter moves the selection to the first entry, or to none when the list
        // is empty, and that selection event cascades to the next spinner.
        sp.setAdapter(adapter);
    }

    private ArrayList queryRegions(Spinner sp, String preRegion){
        ArrayList regions = null;
        // Provinces ignore preRegion, cities take a province name and districts take a city name;
        // any other spinner gets null.
        switch (sp.getId()){
            case R.id.sp_1:
                regions = ApiUtils.queryProvinces(database);
                break;
            case R.id.sp_2:
                regions = ApiUtils.queryCities(preRegion, database);
                break;
            case R.id.sp_3:
                regions = ApiUtils.queryDistricts(preRegion, database);
                break;
        }
        return regions;
    }

    private void requestData(int reqType) {
        loadingDialog.show();
        Message msg = handler.obtainMessage();

        JSONObject params = new JSONObject();

        msg.what = reqType;

        switch (reqType) {

            case 50:
                try {
                    params.put("act", "company_authenticate");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    // Every value here was filled by a full validation pass in onClick, which is
                    // the only place that sends this request.
                    params.put("company_name", authInfo.company_name);
                    params.put("company_number", authInfo.company_number);
                    params.put("company_province", authInfo.company_province);
                    params.put("company_city", authInfo.company_city);
                    params.put("company_district", authInfo.company_district);
                    params.put("company_address", authInfo.company_address);
                    params.put("phone_number", authInfo.phone_number);
                    params.put("goods_address", authInfo.goods_address);
                    params.put("company_description", authInfo.company_description);
                    params.put("is_authrnticate", authInfo.is_authrnticate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 49:
                try {
                    params.put("act", "get_shop_info");
                    params.put("user_sessionid", app.userInfo.user_sessionid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
        msg.obj = params;
        msg.sendToTarget();
    }



    @Override
    public Object dispatchMessage(int what, Message msg) {
        loadingDialog.dismiss();
        switch (what) {
            // Success shows the returned text and closes the whole activity, not just this
            // fragment.
            case 50:
                app.showMessage(msg.obj + "");
                getActivity().finish();
                break;


            // An error only shows its text, and the form stays filled for another try.
            case 100:
                app.showMessage(msg.obj + "");
                break;

        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_company_authenticat_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_company_authenticat_top_layout_next_step).setOnClickListener(this);
        // Once the group is hidden, onClick sets is_authrnticate to "1" without reading the radio
        // buttons.
        if (hideRadio){
            rootView.findViewById(R.id.layout_radio_button).setVisibility(View.GONE);
        }
        // An already authenticated user is told so, and the activity closes before the form is
        // used.
        if ("1".equals(app.userInfo.is_company_authenticate)){
            app.showMessage("您已认证，若需重新认证，请到网站www.vendor-portal.example上进行");
            getActivity().finish();
        } else if (authInfo == null){
            authInfo = new CompanyAuthenticatInfo();
        } else {
            restoreInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is ready before any request, because requestData runs only from the next-step
        // click, and that click needs the finished view.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_company_authenticat_main, null);
        // The database must be open before initSpinners, whose province query reads it.
        database = SQLiteDatabase.openOrCreateDatabase(LocationDatabase.dbDir + "/" + "location", null);
        initSpinners();
        return rootView;
    }

    public static CompanyAuthenticatFragment newInstance(boolean hideRadioButton){
        hideRadio = hideRadioButton;
        return new CompanyAuthenticatFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is written on every resume, so coming back to this form sets it again.
        Config.currentScreen = 29;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_company_authenticat_top_layout_next_step:
                // Fields are checked from top to bottom. The first failure shows an error on that
                // field and breaks out, so fields that passed earlier are already stored in
                // authInfo while later ones keep their old values.
                EditText shopNameView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_wei_shop_name);
                String shopName = shopNameView.getText() + "";
                if ("".equals(shopName)){
                    ViewErrorHelper.showError(shopNameView, "请输入公司名！", activity);
                    break;
                } else {
                    authInfo.company_name = shopName;
                }
                EditText contactNumberView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_catact_phone_number);
                String contactNumber = contactNumberView.getText() + "";
                // The number needs 11 digits starting with 13, 15 or 18 after trimming. For
                // example, 13812345678 passes, while 17012345678 and 1381234567 fail. The
                // untrimmed text is what gets stored.
                if (!contactNumber.trim().matches( "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")){
                    ViewErrorHelper.showError(contactNumberView, "请输入正确的联系电话！", activity);
                    break;
                } else {
                    authInfo.company_number = contactNumber;
                }
                // The region names shown in the spinners are mapped back to ids in the location
                // database. An empty spinner (a city without districts) selects null, whose text
                // "null" names no region, so its id is "".
                authInfo.company_province = ApiUtils.queryRegionId(database, provinceSpinner.getSelectedItem().toString()+"");
                authInfo.company_city = ApiUtils.queryRegionId(database, citySpinner.getSelectedItem()+"");
                authInfo.company_district = ApiUtils.queryRegionId(database, districtSpinner.getSelectedItem()+"");
                EditText detailAddressView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_address_detail);
                String detailAddress = detailAddressView.getText() + "";
                if ("".equals(detailAddress)){
                    ViewErrorHelper.showError(detailAddressView, "请输入详细地址！", activity);
                    break;
                } else {
                    authInfo.company_address = detailAddress;
                }
                EditText contactPhoneView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_goods_phone);
                String contactPhone = contactPhoneView.getText() + "";
                if (!contactPhone.trim().matches( "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")){
                    ViewErrorHelper.showError(contactPhoneView, "请输入正确的发货电话！", activity);
                    break;
                } else {
                    authInfo.phone_number = contactPhone;
                }
                EditText shippingAddressView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_goods_address);
                String shippingAddress = shippingAddressView.getText() + "";
                if ("".equals(shippingAddress)){
                    ViewErrorHelper.showError(shippingAddressView, "请输入发货地址！", activity);
                    break;
                } else {
                    authInfo.goods_address = shippingAddress;
                }
                EditText companyDescView = (EditText)rootView.findViewById(R.id.edit_box_company_authenticat_title_desc_info);
                String companyDesc = companyDescView.getText() + "";
                if ("".equals(companyDesc)){
                    ViewErrorHelper.showError(companyDescView, "请输入公司描述！", activity);
                    break;
                } else {
                    authInfo.company_description = companyDesc;
                }
                if (hideRadio){
                    authInfo.is_authrnticate = "1";
                } else {
                    RadioButton yes = (RadioButton) rootView.findViewById(R.id.radio_button_goods_is_authenticat_yes);
                    authInfo.is_authrnticate = yes.isChecked() ? "1" : "0";
                }
                // On "1", the filled authInfo goes to the hosting activity's
                // showCompanyAuthenticat for the next step; on "0", it is submitted at once.
                if ("1".equals(authInfo.is_authrnticate)){
                    ((CompanyAuthenticatActivity)getActivity()).showCompanyAuthenticat(authInfo);
                } else {
                    requestData(50);
                }

                break;
            case R.id.button_company_authenticat_top_layout_fragment:
                activity.onBackPressed();
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_1:
                // The selected name, not an id, is the parent for the city query, and then the
                // kept city is chosen. While authInfo is null, as during onCreateView, the city
                // spinner stays on its first entry.
                String province = provinceSpinner.getSelectedItem().toString();
                fillSpinner(citySpinner, province);
                selectRegion(citySpinner, authInfo == null ? null : authInfo.company_city, province);
                break;
            case R.id.sp_2:
                // A city change refills the districts. A district selection matches no case and
                // changes nothing.
                String city = citySpinner.getSelectedItem().toString();
                fillSpinner(districtSpinner, city);
                selectRegion(districtSpinner, authInfo == null ? null : authInfo.company_district, city);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
