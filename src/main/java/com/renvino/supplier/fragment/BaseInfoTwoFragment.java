/*
 * Runs the second page of the shop setup. The user picks province, city and district from a local
 * SQLite region database, enters a street address and fixes the shop's position on a map, and then
 * submits what both pages gathered. The three spinners are chained: a province selection refills
 * the cities and a city selection refills the districts through onItemSelected, and presetInfo,
 * when given, is used to reselect the stored value at each level. Positions are held as GeoPoint
 * values in millionths of a degree. Submitting sends request 10 with editInfo's page-one values,
 * and dispatchMessage then moves on to the next activity.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.CreditCardActivity;
import com.renvino.supplier.adapter.OverlayTapListener;
import com.renvino.supplier.adapter.SingleItemOverlay;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BaseInfoShopInfo;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.LocationDatabase;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;
import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoTwoFragment extends BaseFragment implements
		OnClickListener, OnItemSelectedListener {
	private View rootView = null;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	/**
	 * Given to newInstance and kept in the arguments, so a fragment the system recreates still has
	 * them; onCreate takes them back. editInfo is page one's object, so changes here reach it.
	 */
	private BaseInfoShopInfo presetInfo = null;
	private BaseInfoShopInfo editInfo = null;
	private LoadingDialog loadingDialog = null;

	/** 店铺位置坐标 */
	protected GeoPoint location;
	/** 地图视图对象 */
	MapView mapView;
	/** 地址检索对象 */
	com.tencent.mapapi.map.SearchHost locationOverlay;
	View tipView;
	SingleItemOverlay addressSearcher;
	com.tencent.mapapi.map.MarkerItemOverlay poiOverlay;

	/**
	 * Opened in onCreateView before initSpinners, which already needs it; every region lookup
	 * reads from it.
	 */
	private SQLiteDatabase db;
	int retryCount = 0;
	int retryLimit = 0;
	boolean mapReady = false;
	LocationOverlay locationHolder = null;
	/** Set by a click on the map: the next touch on it picks the shop's position. */
	boolean selectMode = false;
	/** The marker's size, by which the info window is lifted above it. */
	int markerHeight = 0;
	int markerOffsetX = 0;

	/**
	 * Listener handed to the SearchHost built in onViewCreated.
	 */
	private com.tencent.mapapi.map.SearchListener mapLoadListener = new SearchResultListener(
			this);

	OverlayTapListener addressListener = new InfoWindowUpdater(this);

	/**
	 * Reselects the stored province, city and district in turn, each looked up among the options
	 * under the name chosen one level above, then fills in the street address.
	 */
	private void fillFormFromInfo() {
		String province = selectArea(presetInfo.province,
				provinceSpinner, "");
		String city = selectArea(presetInfo.city, citySpinner,
				province);
		selectArea(presetInfo.district, districtSpinner, city);

		// 填充详细地址
		((EditText) rootView.findViewById(R.id.edit_text_detail_address_base_info_fragment))
				.setText(presetInfo.address);
	}

	/*
	 * 初始化区域选择框
	 */
	private void initSpinners() {
		// 取界面控件
		provinceSpinner = (Spinner) rootView.findViewById(R.id.sp_1);
		citySpinner = (Spinner) rootView.findViewById(R.id.sp_2);
		districtSpinner = (Spinner) rootView.findViewById(R.id.sp_3);

		// 设置省市过滤监听
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		districtSpinner.setOnItemSelectedListener(this);

		// 初始化省份列表并选定默认项
		fillSpinner(provinceSpinner, "");
		// Index 24 of the province list is the default; the selection change reaches
		// onItemSelected, which fills the city spinner.
		provinceSpinner.setSelection(24, true);
	}

	/**
	 * presetInfo may be null, in which case onViewCreated asks for the device location instead of
	 * showing a stored address.
	 */
	public static BaseInfoTwoFragment newInstance(
			BaseInfoShopInfo presetInfo, BaseInfoShopInfo editInfo) {

		BaseInfoTwoFragment fragment = new BaseInfoTwoFragment();
		Bundle args = new Bundle();
		args.putSerializable("preset_info", presetInfo);
		args.putSerializable("edit_info", editInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 选择区域
	 * 
	 * @param code
	 *            code 对应的区域
	 * @param areaSelect
	 *            receiver
	 * @param prevRegion
	 *            父区域的名称
	 */
	private String selectArea(String code, Spinner areaSelect,
			String prevRegion) {
		// Turns the stored region code into its name and selects that name's index among the
		// options under prevRegion. The name is returned so the next level can be filled beneath
		// it.
		String regionName = ApiUtils.queryRegionName(db, code);
		areaSelect.setSelection(queryAreaOptions(areaSelect, prevRegion)
				.indexOf(regionName), true);
		return regionName;
	}

	/**
	 * 设置spinner内容
	 * 
	 * @param spinner
	 *            容器
	 * @param region
	 *            对应区域
	 */
	private void fillSpinner(Spinner spinner, String region) {
		// A null option list, as for a spinner id queryAreaOptions does not handle, leaves the
		// spinner with an empty adapter.
		ArrayList options = queryAreaOptions(spinner, region);
		ArrayAdapter adapter = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item);
		if (options != null) {
			for (int i = 0, len = options.size(); i < len; i++) {
				adapter.add((String) options.get(i));
			}
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * 获取指定区域的选项
	 * 
	 * @param spinner
	 * @param region
	 * @return
	 */
	private ArrayList queryAreaOptions(Spinner spinner, String region) {
		// The spinner's id picks the level; region is the parent's name and is not used for
		// provinces.
		ArrayList result = null;
		switch (spinner.getId()) {
		// 省
		case R.id.sp_1:
			result = ApiUtils.queryProvinces(db);
			break;
		// 市
		case R.id.sp_2:
			result = ApiUtils.queryCities(region, db);
			break;
		// 区县
		case R.id.sp_3:
			result = ApiUtils.queryDistricts(region, db);
			break;
		}
		return result;
	}

	/**
	 * 发送网络请求
	 * 
	 * @param what
	 *            请求类别
	 */
	private void sendRequest(int what) {
		// The dialog stays up until dispatchMessage dismisses it. Any what other than 10, such as
		// 101, posts an empty JSON object.
		loadingDialog.show();

		Message message = handler.obtainMessage();
		JSONObject params = new JSONObject();
		message.what = what;
		switch (what) {
		// 提交商铺基本信息
		case 10:
			try {
				params.put("act", "upload_base_info");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				params.put("shop_name", editInfo.shop_name);
				params.put("telphone", editInfo.customers_phone);
				params.put("shop_type", editInfo.shop_type);
				// A missing or empty image reference is left out of the request.
				if (editInfo.shop_image != null
						&& !"".equals(editInfo.shop_image)) {
					params.put("shop_image", editInfo.shop_image);
				}

				// Region ids are read from the spinners' current selections here, not from
				// editInfo.
				params.put("province", ApiUtils.queryRegionId(
						db,
						provinceSpinner.getSelectedItem()
								.toString()));
				// An empty spinner (a city without districts) selects null, whose text "null"
				// names no region, so its id is "".
				params.put("city", ApiUtils.queryRegionId(db,
						citySpinner.getSelectedItem() + ""));

				params.put("district",
						ApiUtils.queryRegionId(db,
								districtSpinner.getSelectedItem()
										+ ""));
				params.put("address", editInfo.address);
				// location is held in millionths of a degree, so 30660000 becomes 30.66; onClick
				// makes sure it is set before calling this.
				params.put("latitude", location.getLatitude() / 1e6);
				params.put("longitude", location.getLongitude() / 1e6);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
		}
		message.obj = params;
		message.sendToTarget();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 加载页面布局
		rootView = inflater.inflate(
				R.layout.fragment_layout_base_info_two_main, null);
		// 加载地图信息窗口布局
		tipView = inflater.inflate(
				R.layout.widget_layout_tip_view, null);
		// 加载数据库
		db = SQLiteDatabase.openOrCreateDatabase(
				LocationDatabase.dbDir + "/"
						+ "location",
				null);
		// Needs db already open, since the province list is read from it.
		initSpinners();
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message message) {
		// 隐藏加载提示框
		loadingDialog.dismiss();
		switch (what) {
		// 提交店铺基本信息
		case 10:
			Config.reloadShopInfo = true;
			// 判断商家是否已有银行卡信息，若没有，则进入银行卡信息页面
			if ("1".equals(app.userInfo.has_credit_card)) {
				app.showMessage("恭喜您，店铺基础信息维护成功");
				if (Config.fromLogin) {
					Intent intent = new Intent(activity,
							BrandManagerActivity.class);
					getActivity().startActivity(intent);
				}
				getActivity().finish();
			} else {
				app.showMessage("基础信息维护成功，请维护银行卡账户信息");
				Intent intent = new Intent(activity,
						CreditCardActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
			break;

		// 显示已有的店铺地址
		case 101:
			fillFormFromInfo();
			// A latitude that is null, empty or the text "null" falls back to searching the stored
			// address within 成都. Otherwise the stored degrees are scaled to a GeoPoint, so "30.66"
			// becomes 30660000, which is marked and centered. Only this second branch sets
			// location.
			if (presetInfo.latitude == null
					|| "".equals(presetInfo.latitude)
					|| "null".equals(presetInfo.latitude)) {
				locationOverlay.a("成都",
						presetInfo.address);
			} else {
				double latitude = Double
						.valueOf(presetInfo.latitude) * 1E6;
				double longitude = Double
						.valueOf(presetInfo.longitude) * 1E6;

				location = new GeoPoint((int) latitude,
						(int) longitude);
				locationOverlay.a(location);
				mapView.getController().setCenter(location);
			}
			break;

		case 100:
			app.showMessage(message.obj + "");
			break;

		default:
			break;
		}

		return super.dispatchMessage(what, message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 返回
		rootView.findViewById(R.id.button_base_info_top_layout_fragment_two)
				.setOnClickListener(this);

		// 完成，提交基本信息
		rootView.findViewById(R.id.button_base_info_top_layout_completed)
				.setOnClickListener(this);

		// 地图选点
		rootView.findViewById(R.id.button_map_location_address_base_info_fragment)
				.setOnClickListener(this);

		mapView = (MapView) rootView.findViewById(R.id.map_view_soso_);

		// 初始化地图检索对象
		locationOverlay = new com.tencent.mapapi.map.SearchHost(mapView,
				mapLoadListener);
		mapView.setOnClickListener(new SelectModeClickListener(this));
		mapView.setOnTouchListener(new MapTouchListener(this));

		// With a stored shop, the form and map are filled from presetInfo through case 101;
		// without one, the device location is requested and LocationUpdater is registered for it.
		if (presetInfo != null) {
			sendRequest(101);
		} else {
			// 初始化地理位置对象
			LocationUpdater locationUpdater = new LocationUpdater(
					this);
			com.tencent.mapapi.map.SosoLocationManager locationManager = com.tencent.mapapi.map.SosoLocationManager
					.getInstance();
			locationManager.addListener(locationUpdater);
			locationManager.startLocation(activity);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presetInfo = (BaseInfoShopInfo) getArguments().getSerializable("preset_info");
		editInfo = (BaseInfoShopInfo) getArguments().getSerializable("edit_info");
		loadingDialog = SupplierApp.getInstance()
				.createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mapView is null before onViewCreated and after onDestroy clears it.
		if (mapView != null) {
			mapView.i();
		}
		// 设置计数器值
		Config.currentScreen = 5;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.j();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a fragment whose view was never created or was already released.
		if (locationOverlay != null) {
			locationOverlay.a();
			locationOverlay = null;
		}

		poiOverlay = null;

		if (mapView != null) {
			mapView.h();
			mapView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 地图上搜索地址
		case R.id.button_map_location_address_base_info_fragment: {
			// Searches the typed address within 成都 through the SearchHost built with
			// mapLoadListener.
			EditText editText = (EditText) rootView.findViewById(R.id.edit_text_detail_address_base_info_fragment);
			String address = editText.getText() + "";
			locationOverlay.a("成都",
					address);
			break;
		}

		case R.id.button_base_info_top_layout_fragment_two:
			getActivity().onBackPressed();
			break;

		// 提交按钮
		case R.id.button_base_info_top_layout_completed: {
			// 详细地址
			EditText detailText = (EditText) rootView.findViewById(R.id.edit_text_detail_address_base_info_fragment);
			String address = detailText.getText() + "";
			// Only an exactly empty address is rejected. It is stored before the position check,
			// so editInfo keeps it even when submission stops there.
			if ("".equals(address)) {
				ViewErrorHelper.showError(
						((EditText) rootView
								.findViewById(R.id.edit_text_detail_address_base_info_fragment)),
						"请填写街道等详细信息", activity);
				break;
			}
			editInfo.address = address;

			// 省
			editInfo.province = ApiUtils.queryRegionId(db,
					provinceSpinner.getSelectedItem().toString());
			// 市
			editInfo.city = ApiUtils.queryRegionId(db,
					citySpinner.getSelectedItem() + "");
			// 县
			editInfo.district = ApiUtils.queryRegionId(db,
					districtSpinner.getSelectedItem() + "");
			// Submission needs location, since sendRequest reads its coordinates.
			if (location == null) {
				app.showMessage("请在地图上选择您店铺的位置后，再提交！谢谢！");
				break;
			}
			sendRequest(10);
			break;
		}
		default:
		}
	}

	@Override
	public void onItemSelected(AdapterView view, View selectedView,
			int position, long id) {
		switch (view.getId()) {
		// 城市切换
		case R.id.sp_1:
			String province = provinceSpinner.getSelectedItem()
					.toString();
			// Refilling the city list changes its selection, which in turn refills the districts
			// through the sp_2 case.
			fillSpinner(citySpinner, province);
			// The selection events come after fillFormFromInfo, so the stored city is chosen
			// again in the list just filled.
			if (presetInfo != null) {
				selectArea(presetInfo.city, citySpinner, province);
			}
			break;

		// 选择县
		case R.id.sp_2:
			String city = citySpinner.getSelectedItem().toString();
			fillSpinner(districtSpinner, city);
			if (presetInfo != null) {
				selectArea(presetInfo.district, districtSpinner, city);
			}
			break;

		// District changes on sp_3 land here and need no follow-up, since district is the last
		// level.
		default:
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
