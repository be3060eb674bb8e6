/*
 * Edits the criteria for a goods search: keyword, category, brand, price range and stock range.
 * create stores them in static fields and records the listener as the target fragment.
 * onViewCreated fills the text boxes, wires both spinners and requests the category list under
 * code 18. The reply for 18 fills the category spinner and then requests brands under code 13, so
 * the two lists load one after the other. The brand reply fills the brand spinner or, when there
 * are no brands, sends the user to BrandManagerActivity. Spinner choices go straight into catId
 * and brandId, and submit passes everything to the target's onSearch before popping back.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BrandBean;
import com.renvino.supplier.bean.CatList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索
 *
 */
public class GoodsSearchRuleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    /**
     * The static criteria are shared by every instance and replaced by each create; catId and
     * brandId also change as soon as a spinner entry is picked.
     */
    private static String keywords;
    private static String catId;
    private static String brandId;

    private static String lowPrice;
    private static String highPrice;

    private static String lowStock;
    private static String highStock;

    /**
     * Lists from the code 18 and 13 replies; in each spinner, position p shows element p - 1,
     * behind the placeholder at 0.
     */
    private ArrayList cats;
    private Spinner catSpinner;

    private ArrayList brands;
    private Spinner brandSpinner;

    /**
     * Registers this fragment for both spinners; the ids checked in onItemSelected tell them
     * apart.
     */
    private void initSpinners() {
        catSpinner = (Spinner) rootView.findViewById(R.id.spinner_business_goods_search_cat_name);
        brandSpinner = (Spinner) rootView.findViewById(R.id.spinner_business_goods_search_brand_name);
        catSpinner.setOnItemSelectedListener(this);
        brandSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Stores the criteria in the static fields before the instance is built, so they are in place
     * when its view is created. A null catId or brandId matches no list entry. The listener, a
     * fragment, is kept as the target fragment, which a restored screen gets back.
     */
    public static GoodsSearchRuleFragment create(SearchRulesListener listener, String keywords, String catId, String brandId,
                                                 String lowPrice, String highPrice, String lowStock, String highStock) {
        GoodsSearchRuleFragment.keywords = keywords;
        GoodsSearchRuleFragment.catId = catId;
        GoodsSearchRuleFragment.brandId = brandId;
        GoodsSearchRuleFragment.lowPrice = lowPrice;
        GoodsSearchRuleFragment.highPrice = highPrice;
        GoodsSearchRuleFragment.lowStock = lowStock;
        GoodsSearchRuleFragment.highStock = highStock;
        GoodsSearchRuleFragment fragment = new GoodsSearchRuleFragment();
        fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    /**
     * Builds a new string adapter on each call; null data leaves the spinner empty, and each
     * element must be a String.
     */
    private void fillSpinner(Spinner spinner, ArrayList filedData) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        if (filedData != null) {
            int size = filedData.size();
            for (int i = 0; i < size; i++)
                adapter.add((String) filedData.get(i));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Code 18 builds a category_list request with cat_id 0, and code 13 a brand_list request with
     * the session id, status 2 and page size 100. The code travels as the message's what, and any
     * other code sends an empty JSON object.
     */
    private void requestData(int reqCode) {
        loadingDialog.show();
        Message msg = handler.obtainMessage();
        JSONObject jsonObject = new JSONObject();
        msg.what = reqCode;
        switch (reqCode) {
            case 18: // category list
                try {
                    jsonObject.put("act", "category_list");
                    jsonObject.put("cat_id", "0");
                } catch (JSONException e) {
                    // A JSON failure is only printed; the message goes out anyway.
                    e.printStackTrace();
                }
                break;
            case 13: // brand list
                try {
                    jsonObject.put("act", "brand_list");
                    jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
                    jsonObject.put("status", "2");
                    jsonObject.put("page_size", "100");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        msg.obj = jsonObject;
        msg.sendToTarget();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object dispatchMessage(int reqCode, Message msg) {
        switch (reqCode) {
            case 100: // error message
                app.showMessage("" + msg.obj);
                break;
            case 18: // category list
                cats = (ArrayList) msg.obj;
                int catSize = cats.size();
                // With no categories the method returns null before requesting brands, so the
                // brand spinner stays empty.
                if (catSize <= 0) {
                    app.showMessage("数据获取失败");
                    return null;
                }

                ArrayList catNameList = new ArrayList();
                // The placeholder takes position 0, shifting category i to position i + 1.
                catNameList.add("选择分类");
                int catSelected = -1;
                for (int i = 0; i < catSize; i++) {
                    catNameList.add(((CatList) cats.get(i)).cat_name);
                    // Keeps the last match; for example, catId equal to cats.get(4).cat_id gives
                    // 5. A null catId or no match leaves -1.
                    catSelected = (catId != null && catId.equals(((CatList) cats.get(i)).cat_id) ? i + 1 : catSelected);
                }
                fillSpinner(catSpinner, catNameList);
                catSpinner.setSelection(catSelected, true);

                // Brands are requested only from here, once the category spinner is filled.
                requestData(13);
                break;
            case 13: // brand list
                brands = (ArrayList) msg.obj;
                if (brands.size() > 0) {
                    ArrayList brandNameList = new ArrayList();
                    brandNameList.add("选择品牌");
                    int brandSize = brands.size();
                    if (brandSize <= 0) {
                        app.showMessage("数据获取失败");
                        return null;
                    }

                    int brandSelected = -1;
                    for (int i = 0; i < brandSize; i++) {
                        brandNameList.add(((BrandBean) brands.get(i)).brand_name);
                        // Same matching as for categories: brandId equal to brands.get(0).brand_id
                        // selects position 1, and no match leaves -1.
                        brandSelected = (brandId != null && brandId.equals(((BrandBean) brands.get(i)).brand_id) ? i + 1
                                : brandSelected);
                    }
                    fillSpinner(brandSpinner, brandNameList);
                    brandSpinner.setSelection(brandSelected, true);
                } else {
                    // An empty brand list shows a message, opens BrandManagerActivity with
                    // isFirstEdit false and finishes the activity hosting this fragment.
                    app.showMessage("请先关联品牌,再添加商品");
                    Intent intent = new Intent(activity, BrandManagerActivity.class);
                    intent.putExtra("isFirstEdit", false);
                    activity.startActivity(intent);
                    getActivity().finish();
                }
                // Dismissed on both brand paths, after the chain of two requests.
                loadingDialog.dismiss();
                break;
        }
        return super.dispatchMessage(reqCode, msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_business_goods_search_rule_main, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);

        // The text boxes start from the stored criteria, so a submit that changes only a spinner
        // keeps them.
        ((EditText) rootView.findViewById(R.id.edit_box_business_goods_search_rules_keywords)).setText(keywords);
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_low_price)).setText(lowPrice);
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_high_price)).setText(highPrice);
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_low_stock)).setText(lowStock);
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_high_stock)).setText(highStock);

        // The spinners are wired before the request, so catSpinner and brandSpinner are assigned
        // by the time the replies are handled.
        initSpinners();

        requestData(18);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onViewCreated, whose requestData shows it.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Config.currentScreen is a shared static, so it holds the value of whichever screen resumed last.
        Config.currentScreen = 32;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_search_rules_top_layout_fragment:
                // Back skips onSearch, but spinner choices already stored in catId and brandId
                // stay.
                getActivity().onBackPressed();
                break;
            case R.id.button_search_rules_top_layout_submmit:
                // Each box becomes a String through concatenation, so empty boxes give empty
                // strings, never null.
                keywords = ""
                        + ((EditText) rootView.findViewById(R.id.edit_box_business_goods_search_rules_keywords)).getText();

                lowPrice = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_low_price)).getText();
                highPrice = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_high_price)).getText();

                lowStock = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_low_stock)).getText();
                highStock = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_high_stock)).getText();

                ((SearchRulesListener) getTargetFragment()).onSearch(keywords, catId, brandId, lowPrice, highPrice, lowStock, highStock);
                // The screen is popped only after the target has the criteria.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_business_goods_search_cat_name:
                // Position 0 is the placeholder and sets an empty catId; position 2, for example,
                // picks cats.get(1).
                if (position == 0)
                    catId = "";
                else
                    catId = ((CatList) cats.get(position - 1)).cat_id;

                break;

            case R.id.spinner_business_goods_search_brand_name:
                // Same offset for brands: position 0 gives an empty brandId, and position p picks
                // brands.get(p - 1).
                if (position == 0)
                    brandId = "";
                else
                    brandId = ((BrandBean) brands.get(position - 1)).brand_id;

                break;
        }
    }

    /**
     * When nothing is selected, the stored ids stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
