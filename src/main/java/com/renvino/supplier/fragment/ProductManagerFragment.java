/*
 * Shows the products of one goods id page by page and lets the user set a premium amount per
 * product, sending all chosen amounts together. Tapping a row opens an amount dialog whose
 * listener only marks that row locally. Nothing is sent until the button
 * button_product_manager_top_layout_search_rules triggers requestData(47), which packs every
 * marked row into one array. Paging uses code 46 with 20 rows per page, and ProductScrollListener
 * reads and sets isLoading and isLastPage. dispatchMessage handles replies under codes 46, 47 and
 * 100.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.ProductListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.ProductList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManagerFragment extends BaseFragment implements OnClickListener {

	private View rootView = null;
	/**
	 * Read back in onCreate from the arguments newInstance sets, so each instance keeps its own
	 * and a restored one gets it again.
	 */
	private String goodsId;
	private LoadingDialog loadingDialog = null;
	/**
	 * Package-private so the confirm listener can read and mark rows. It is only cleared or
	 * appended, never replaced, since the adapter holds this instance.
	 */
	ArrayList productList = new ArrayList();

	@SuppressLint("UseSparseArrays")
	private ListView listView;
	/**
	 * Package-private so the confirm listener can refresh rows after marking one.
	 */
	ProductListAdapter adapter;
	/**
	 * Set by the item listener and read by the confirm listener for the row being edited.
	 */
	protected int selectedPosition;

	/**
	 * isLoading and isLastPage are read and set by the scroll listener.
	 */
	boolean isLoading = false;
	private int pageNumber = 1;
	boolean isLastPage = false;

	final void showSetNumberDialog() {
		// Same dialog as the premium screen, but its OK listener only updates the tapped row
		// locally.
		EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.set_preminum_number))
				.setView(input)
				.setNegativeButton(getString(R.string.cancel), null);

		builder.setPositiveButton(getString(R.string.ok),
				new ProductNumberConfirmListener(this, input));

		builder.show();
	}

	public static ProductManagerFragment newInstance(String goodsIdParam) {
		ProductManagerFragment fragment = new ProductManagerFragment();
		Bundle args = new Bundle();
		// Stored in the arguments so onCreate can read the goods id back.
		args.putString("goods_id", goodsIdParam);
		fragment.setArguments(args);
		return fragment;
	}

	/**************************************************************************************
	 * 数据请求
	 * @param typeCode
	 *************************************************************************************/
	void requestData(int typeCode) {
		// Shown for every request; the first line of dispatchMessage dismisses it.
		loadingDialog.show();

		Message message = handler.obtainMessage();
		JSONObject jsonObject = new JSONObject();
		message.what = typeCode;
		try {
			switch (typeCode) {
			case 46:
				//请求单品列表
				jsonObject.put("act", "product_list");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				// Every request is scoped to the goods id read in onCreate.
				jsonObject.put("goods_id", goodsId);
				// Must agree with the `< 20` last-page test in dispatchMessage.
				jsonObject.put("page_size",  "20");
				jsonObject.put("page", pageNumber + "");//请求页数
				break;
			case 47: //设置赠品
				jsonObject.put("act", "set_product_premiums");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				jsonObject.put("goods_id", goodsId);
				// Only rows marked "1" go in. For example, 3 loaded products with 2 confirmed give
				// 2 objects of product_id and premiums_amount. Rows on pages not yet loaded can't
				// be included, and an empty array is sent if none are marked.
				JSONArray array = new JSONArray();
				int lenght = productList.size();
				JSONObject product = null;
				for (int i = 0; i < lenght; i++) {
					if("1".equals(((ProductList) productList.get(i)).is_set_preminums)){//将已设置的赠品添加到array中
						product = new JSONObject();
						product.put("product_id", ((ProductList) productList.get(i)).product_id);
						product.put("premiums_amount", ((ProductList) productList.get(i)).preminums_number);
						array.put(product);
					}
				}
				jsonObject.put("product_list", array);
				break;
			}
		} catch (JSONException e) {
			// Logged only; the message still goes out.
			e.printStackTrace();
		}
		message.obj = jsonObject;
		message.sendToTarget();
	}

	private OnScrollListener scrollListener = new ProductScrollListener(this);
	private OnItemClickListener itemClickListener = new ProductItemClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(

				R.layout.fragment_layout_product_manager_main, null);

		return rootView;
	}

	@Override
	public Object dispatchMessage(int typeCode, Message message) {
		// Closes the dialog for every reply code.
		loadingDialog.dismiss();
		switch (typeCode) {
		case 46:
			//请求单品列表
			ArrayList list = (ArrayList) message.obj;

			// Same paging rule as the premium list: 13 rows end paging, while 20 rows advance
			// pageNumber.
			if(list.size() < 20){
				isLastPage = true;
				app.showMessage("数据已加载完");
			}else{
				this.pageNumber++;
			}
			isLoading = false;
			// Rows are only appended; there is no checked map to rebuild here.
			this.productList.addAll(list);
			adapter.notifyDataSetChanged();

			break;

		case 47://设置赠品数量
			// Only the reply text is shown; local marks on rows stay as they are.
			app.showMessage(message.obj + "");
			break;
		case 100:
			//提示
			app.showMessage(message.obj + "");
			// A failed request lets the next scroll ask for the page again.
			isLoading = false;
			break;
		}
		return super.dispatchMessage(typeCode, message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView.findViewById(R.id.button_product_manager_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_product_manager_top_layout_search_rules).setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.list_view_product_manager_goods_list);
		adapter = new ProductListAdapter(activity, imageLoader, productList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);

		// Both branches load page 1; the else branch first drops rows kept from an earlier view of
		// this instance.
		if (productList.size() <= 0) {
			requestData(46);
		} else {
			pageNumber = 1;
			isLastPage = false;
			productList.clear();
			requestData(46);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments set by newInstance.
		goodsId = getArguments().getString("goods_id");

		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 26;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_product_manager_top_layout_fragment://返回按钮
			activity.onBackPressed();
			break;
		case R.id.button_product_manager_top_layout_search_rules: //设置按钮
			// Sends every locally marked row in one set request.
			requestData(47);
			break;
		}
	}

}
