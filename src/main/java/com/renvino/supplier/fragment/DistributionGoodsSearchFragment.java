/*
 * Edits the criteria for a distribution goods search: keyword, category, brand, purchase price,
 * stock and commission ranges, and supplier. create stores the criteria and the listener in static
 * fields before the instance exists. onViewCreated copies them into the text boxes, wires the
 * category spinner and asks for the category list under code 18. dispatchMessage fills the spinner
 * from that list and preselects the stored category, and onItemSelected writes each new choice
 * straight into catId. Submit reads every box back into the statics, calls the listener's onSearch
 * and pops back.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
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
public class DistributionGoodsSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View rootView = null;
    private LoadingDialog loadingDialog = null;

    /**
     * All criteria are static: every instance shares them, each create replaces them, and they
     * still hold the last submitted values after the screen closes.
     */
    private static DistributionSearchListener listener;
    private static String keywords = "";
    private static String catId;
    private static String brandKeyword;
    private static String purchaseLow;
    private static String purchaseHigh;
    private static String stockLow;
    private static String stockHigh;
    private static String commissionLow;
    private static String commissionHigh;
    private static String supplierKeyword;

    /**
     * Category list from the code 18 reply; spinner position p shows cats.get(p - 1) because
     * position 0 is the placeholder.
     */
    private ArrayList cats;
    private Spinner catSpinner;

    /**
     * Sets a box only when its stored value is non-null, non-empty and not the literal text null;
     * otherwise the box keeps its layout text. catId has no text box and is shown by the spinner
     * instead.
     */
    private void fillFields() {
        EditText edit;
        edit = (EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords);
        if (keywords != null && !"".equals(keywords) && !"null".equals(keywords)) {
            edit.setText(keywords);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_distribution_brand_keywords);
        if (brandKeyword != null && !"".equals(brandKeyword) && !"null".equals(brandKeyword)) {
            edit.setText(brandKeyword);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_commission_low);
        if (commissionLow != null && !"".equals(commissionLow) && !"null".equals(commissionLow)) {
            edit.setText(commissionLow);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_commission_high);
        if (commissionHigh != null && !"".equals(commissionHigh) && !"null".equals(commissionHigh)) {
            edit.setText(commissionHigh);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_purchase_price_low);
        if (purchaseLow != null && !"".equals(purchaseLow) && !"null".equals(purchaseLow)) {
            edit.setText(purchaseLow);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_purchase_price_high);
        if (purchaseHigh != null && !"".equals(purchaseHigh) && !"null".equals(purchaseHigh)) {
            edit.setText(purchaseHigh);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_stock_low);
        if (stockLow != null && !"".equals(stockLow) && !"null".equals(stockLow)) {
            edit.setText(stockLow);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_stock_high);
        if (stockHigh != null && !"".equals(stockHigh) && !"null".equals(stockHigh)) {
            edit.setText(stockHigh);
        }

        edit = (EditText) rootView.findViewById(R.id.edit_box_distribution_supplier_keywords);
        if (supplierKeyword != null && !"".equals(supplierKeyword) && !"null".equals(supplierKeyword)) {
            edit.setText(supplierKeyword);
        }
    }

    private void initSpinner() {
        catSpinner = (Spinner) rootView.findViewById(R.id.spinner_distribution_goods_search_cat_name);
        // Set before the spinner has an adapter, so selections made once dispatchMessage fills it
        // reach onItemSelected.
        catSpinner.setOnItemSelectedListener(this);
    }

    /**
     * The arguments map in order onto the static fields; the new instance itself carries none of
     * them.
     */
    public static DistributionGoodsSearchFragment create(DistributionSearchListener searchListener, String key, String category,
                                                         String brand, String purchaseMin, String purchaseMax, String stockMin, String stockMax, String commissionMin, String commissionMax, String supplier) {
        listener = searchListener;
        keywords = key;
        catId = category;
        brandKeyword = brand;
        purchaseLow = purchaseMin;
        purchaseHigh = purchaseMax;
        stockLow = stockMin;
        stockHigh = stockMax;
        commissionLow = commissionMin;
        commissionHigh = commissionMax;
        supplierKeyword = supplier;
        return new DistributionGoodsSearchFragment();
    }

    /**
     * Builds a fresh string adapter on each call; a null list gives an empty spinner, and every
     * item must be a String or the cast fails.
     */
    private void fillSpinner(Spinner spinner, ArrayList items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++)
                adapter.add((String) items.get(i));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Code 18 builds a category_list request with cat_id 0, and code 13 a brand_list request with
     * the session id, status 2 and page size 100; any other code sends an empty JSON object. The
     * code travels as the message's what.
     */
    private void requestData(int what) {
        loadingDialog.show();
        Message msg = handler.obtainMessage();
        JSONObject jsonObject = new JSONObject();
        msg.what = what;
        switch (what) {
            case 18: // category list
                try {
                    jsonObject.put("act", "category_list");
                    jsonObject.put("cat_id", "0");
                } catch (JSONException e) {
                    // A JSON failure is only printed; the message is still sent.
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
    public Object dispatchMessage(int what, Message msg) {
        switch (what) {
            case 100: // error message
                app.showMessage("" + msg.obj);
                break;
            case 18: // category list
                cats = (ArrayList) msg.obj;
                int catSize = cats.size();
                // An empty list shows a failure message and returns null without calling super,
                // leaving the spinner unfilled.
                if (catSize <= 0) {
                    app.showMessage("数据获取失败");
                    return null;
                }

                ArrayList catNameList = new ArrayList();
                // The placeholder at position 0 shifts each category i to spinner position i + 1.
                catNameList.add("选择分类");
                int catSelected = -1;
                for (int i = 0; i < catSize; i++) {
                    catNameList.add(((CatList) cats.get(i)).cat_name);
                    // Keeps the position of the last category whose cat_id equals catId; for
                    // example, catId matching cats.get(2) gives 3. With catId null or no match it
                    // stays -1.
                    catSelected = (catId != null && catId.equals(((CatList) cats.get(i)).cat_id) ? i + 1 : catSelected);
                }
                fillSpinner(catSpinner, catNameList);
                catSpinner.setSelection(catSelected, true);
                loadingDialog.dismiss();
                break;
        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_distribution_goods_search_rule_main, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);

        // The boxes and the spinner are looked up through rootView, which onCreateView set; the
        // request goes last so catSpinner is already assigned before any code 18 reply is handled.
        fillFields();
        initSpinner();

        requestData(18);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated calls requestData, which shows it.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's code in the shared Config field on every resume.
        Config.currentScreen = 34;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_search_rules_top_layout_fragment:
                // Back does not call the listener, but a category picked in the spinner has
                // already been written to the static catId.
                getActivity().onBackPressed();
                break;
            case R.id.button_search_rules_top_layout_submmit:
                // Each box becomes a String through concatenation; an empty box yields an empty
                // string, never null.
                keywords = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords)).getText();
                brandKeyword = "" + ((EditText) rootView.findViewById(R.id.edit_box_distribution_brand_keywords)).getText();
                commissionLow = "" + ((EditText) rootView.findViewById(R.id.edit_box_commission_low)).getText();
                commissionHigh = "" + ((EditText) rootView.findViewById(R.id.edit_box_commission_high)).getText();
                purchaseLow = "" + ((EditText) rootView.findViewById(R.id.edit_box_purchase_price_low)).getText();
                purchaseHigh = "" + ((EditText) rootView.findViewById(R.id.edit_box_purchase_price_high)).getText();
                stockLow = "" + ((EditText) rootView.findViewById(R.id.edit_box_stock_low)).getText();
                stockHigh = "" + ((EditText) rootView.findViewById(R.id.edit_box_stock_high)).getText();
                supplierKeyword = "" + ((EditText) rootView.findViewById(R.id.edit_box_distribution_supplier_keywords)).getText();
                // catId is passed as the spinner last set it, or as create stored it if no
                // selection was reported.
                listener.onSearch(keywords, catId, brandKeyword, purchaseLow, purchaseHigh, stockLow, stockHigh, commissionLow, commissionHigh, supplierKeyword);
                // The screen is popped only after the listener has the new criteria.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_distribution_goods_search_cat_name:
                // Position 0 is the placeholder and sets the category to an empty string; position
                // 3, for example, picks cats.get(2).
                if (position == 0)
                    catId = "";
                else
                    catId = ((CatList) cats.get(position - 1)).cat_id;
                break;
        }
    }

    /**
     * When nothing is selected, catId stays unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
