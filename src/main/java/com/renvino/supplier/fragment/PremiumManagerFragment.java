/*
 * Manages a paged list of premiums, with multi-select, bulk or single delete, and editing one
 * premium's total amount. requestData builds a JSON body tagged with a type code (42 list page, 43
 * delete, 45 edit amount) and sends it on a message from the inherited handler. dispatchMessage
 * handles replies under the same codes, plus 100 for a prompt. Helper listeners in this package
 * share the fragment's state. The scroll listener reads and sets isLoading and isLastPage to fetch
 * more pages. The item listener sets selectedPosition and opens popupWindow. The confirm listener
 * sets premiumAmount before asking for code 45.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.GoodsManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.adapter.PremiumListAdapter;
import com.renvino.supplier.bean.PreminumList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumManagerFragment extends BaseFragment implements OnClickListener, PremiumSearchListener {

	private View rootView = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Holds every loaded page in order. It is package-private so the confirm listener can check
	 * the selected row's stock. It is only cleared and appended in place, since the adapter was
	 * given this same instance in onViewCreated.
	 */
	ArrayList premiumList = new ArrayList();

	/**
	 * Maps a list position (Integer) to its checked flag. Each page load refills it with false for
	 * every loaded position, so toggling or collecting at a loaded position finds an entry.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap checkedMap = new HashMap();
	/**
	 * Comma-joined premium ids for the next delete request (code 43). An empty string means
	 * nothing was chosen.
	 */
	private String selectedIds = "";

	private ListView listView;
	private PremiumListAdapter adapter;

	/**
	 * Created anew by showPopup on each row tap. It is package-private so the item listener can
	 * configure and show it.
	 */
	PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * Written by the confirm listener just before requestData(45), and read again when the 45
	 * reply arrives to update the row.
	 */
	String premiumAmount;
	/**
	 * Row last tapped. The popup's edit and delete actions, the amount request, its reply and the
	 * confirm listener's stock check all read it.
	 */
	int selectedPosition;

	public static PremiumManagerFragment newInstance() {
		return new PremiumManagerFragment();
	}

	/**
	 * Asks for a whole number. The OK listener checks it against the selected row's stock and only
	 * then sends code 45; Cancel just closes the dialog.
	 */
	private void showSetNumberDialog() {
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.set_preminum_number))
				.setView(input)
				.setNegativeButton(getString(R.string.cancel), null);

		builder.setPositiveButton(getString(R.string.ok),
				new PremiumNumberConfirmListener(this, input));

		builder.show();
	}

	/**
	 * 数据请求
	 * @param typeCode
	 */
	void requestData(int typeCode) {
		// Shown before every request; dispatchMessage dismisses it first thing for any reply code.
		loadingDialog.show();

		// The type code travels in what and the JSON body in obj, so dispatchMessage can switch on
		// the same codes.
		Message message = handler.obtainMessage();
		JSONObject jsonObject = new JSONObject();
		message.what = typeCode;
		try {
			switch (typeCode) {
			case 42:
				//请求赠品列表
				jsonObject.put("act", "premiums_list");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				// Empty keywords mean no filter, so the key is omitted rather than sent empty.
				if(!"".equals(keywords)){
					jsonObject.put("keywords", keywords);
				}
				// Must agree with the `< 20` test in dispatchMessage that detects the last page.
				jsonObject.put("page_size",  "20");
				jsonObject.put("page", pageNumber + "");
				break;
			case 43:
				//删除赠品
				jsonObject.put("act", "remove_premiums");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				// selectedIds must already be set: by collectSelectedIds for a bulk delete, or
				// from the tapped row for a single delete.
				jsonObject.put("premiums_ids", selectedIds);
				break;
			case 45:
				//修改赠品数量
				jsonObject.put("act", "edit_premiums");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				// Needs selectedPosition (set by the item listener) and premiumAmount (set by the
				// confirm listener) to be in place first.
				jsonObject.put("premiums_id", ((PreminumList) premiumList.get(selectedPosition)).premiums_id);
				jsonObject.put("premiums_amount", premiumAmount);
				break;
			}
		} catch (JSONException e) {
			// A JSONException is only logged. The message is still sent with whatever keys were
			// put before the failure.
			e.printStackTrace();
		}
		message.obj = jsonObject;
		message.sendToTarget();
	}

	/**
	 * Both listeners keep this fragment and work directly on its package-private fields.
	 */
	private OnScrollListener scrollListener = new PremiumScrollListener(this);
	private OnItemClickListener itemClickListener = new PremiumItemClickListener(this);


	/**************************************************************************************
	 * 采集被选中的赠品id
	 * @param mainId	0为赠品页面
	 *************************************************************************************/
	private void collectSelectedIds(int mainId){
		// Ids are gathered as HashMap keys, so an id checked at two positions is sent once. The
		// joined order follows the map's iteration, not list order.
		HashMap map = new HashMap();
		int listSize = premiumList.size();
		// Any mainId other than 0 skips collection, leaving selectedIds empty.
		switch (mainId) {
		case 0:
			for (int i = 0; i < listSize; i++) {
				if ((Boolean) checkedMap.get(i)) {
					map.put(((PreminumList) premiumList.get(i)).premiums_id,
							((PreminumList) premiumList.get(i)).premiums_id);
				}
			}
			break;
		}

		StringBuffer stringBuffer = new StringBuffer();
		Iterator iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String id = (String) iterator.next();
			stringBuffer.append(id);
			stringBuffer.append(",");
		}
		selectedIds = stringBuffer.toString();
		int length = selectedIds.length();
		// Drops the trailing comma, so checked ids 7 and 9 give, say, "7,9," and then "7,9". With
		// nothing checked the buffer is empty and selectedIds becomes "".
		if(selectedIds.endsWith(",")){
			selectedIds = selectedIds.substring(0, length - 1);
		}

	}





	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(

				R.layout.fragment_layout_preminum_manager_main, null);

		return rootView;
	}

	@Override
	public Object dispatchMessage(int typeCode, Message message) {
		// Dismissed before the switch, so the dialog also closes for codes no case handles.
		loadingDialog.dismiss();
		switch (typeCode) {
		case 42:
			//请求赠品列表
			ArrayList list = (ArrayList) message.obj;
			// A short page marks the end. With 20 held and 13 arriving, isLastPage becomes true
			// and pageNumber stays put. A full page of 20 moves pageNumber from 1 to 2 for the
			// next scroll.
			if(list.size() < 20){
				isLastPage = true;
				app.showMessage("数据已加载完");
			}else{
				this.pageNumber++;
			}
			isLoading = false;
			this.premiumList.addAll(list);
			// Rebuilt for the whole list after each page, so checks made on earlier pages are
			// lost. For example, 33 rows give 33 false entries.
			checkedMap.clear();
			int listSize = premiumList.size();
			for (int i = 0; i < listSize; i++) {
				checkedMap.put(i, false);
			}
			adapter.notifyDataSetChanged();
			break;
		case 43:
			//删除赠品
			app.showMessage(message.obj + "");
			// After a delete the positions shift, so the list and checks are dropped and loading
			// restarts at page 1 with the current keywords.
			pageNumber = 1;
			isLastPage = false;
			premiumList.clear();
			checkedMap.clear();
			requestData(42);

			break;
		// The row's total is taken from premiumAmount, not from the reply; the reply's obj is only
		// shown as text.
		case 45:
			//修改赠品数量
			((PreminumList) premiumList.get(selectedPosition)).premiums_total_amount = premiumAmount;
			adapter.notifyDataSetChanged();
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
	public void onStateChanged(int position, int opCode) {
		switch (opCode) {
		case R.id.layout_check_box_item_layout_preminum_list:
			// Flips the flag at that position, relying on the entry the page-load rebuild created.
			checkedMap.put(position, !(Boolean) checkedMap.get(position));
			adapter.notifyDataSetChanged();
			break;
		}
		super.onStateChanged(position, opCode);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView.findViewById(R.id.button_preminum_manager_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_preminum_manager_top_layout_search_rules).setOnClickListener(this);
		rootView.findViewById(R.id.button_preminum_manager_delete).setOnClickListener(this);
		rootView.findViewById(R.id.button_preminum_manager_set_preminum).setOnClickListener(this);
		rootView.findViewById(R.id.layout_check_all_preminum_manager).setOnClickListener(this);

		// The adapter gets the very premiumList and checkedMap this fragment mutates, which is why
		// each change is followed by notifyDataSetChanged.
		listView = (ListView) rootView.findViewById(R.id.list_view_preminum_manager_goods_list);
		adapter = new PremiumListAdapter(activity, imageLoader, premiumList, this, checkedMap);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);

		// Both branches load page 1. The else branch first discards rows this instance kept from
		// an earlier view, so pages are not appended twice.
		if (premiumList.size() <= 0) {
			requestData(42);
		} else {
			pageNumber = 1;
			isLastPage = false;
			premiumList.clear();
			checkedMap.clear();
			requestData(42);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_check_all_preminum_manager://全选布局
			CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box_preminum_manager);
			// The box is toggled first, then its new state is written to every loaded position.
			checkBox.setChecked(!checkBox.isChecked());
			checkedMap.clear();
			int lenght = premiumList.size();
			for (int i = 0; i < lenght; i++) {
				checkedMap.put(i, checkBox.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.button_preminum_manager_delete://删除赠品
			collectSelectedIds(0);
			// An empty id string means no row was checked, so no delete request goes out.
			if("".equals(selectedIds)){
				app.showMessage("请选择要移除的赠品!");
				return;
			}
			requestData(43);
			break;
		case R.id.button_preminum_manager_set_preminum: //跳转到商品管理页面
			Intent intent = new Intent(activity, GoodsManagerActivity.class);
			// Starts the goods screen, then leaves this one through back.
			activity.startActivity(intent);
			activity.onBackPressed();
			break;
		case R.id.layout_image_view_icon_edit_preminum_item://编辑赠品数量
			popupWindow.dismiss();
			showSetNumberDialog();
			break;
		case R.id.layout_image_view_icon_delete_preminum_icon://删除当前赠品
			popupWindow.dismiss();
			// A single delete reuses code 43 by putting only this row's id into selectedIds.
			selectedIds = ((PreminumList) premiumList.get(selectedPosition)).premiums_id;
			requestData(43);
			break;
		case R.id.textView_other_place_preminum_item://点击空白处关闭
			popupWindow.dismiss();
			break;
		case R.id.button_preminum_manager_top_layout_fragment://返回按钮
			activity.onBackPressed();
			break;
		case R.id.button_preminum_manager_top_layout_search_rules://搜索按钮
			// Swaps in the search-rules fragment, passing this fragment as its
			// PremiumSearchListener along with the current keywords. The back-stack entry lets
			// back return here.
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction(); // 开启一个Fragment事务
			transaction.replace(R.id.activity_preminum_manager_content, PremiumSearchRuleFragment.newInstance(this, keywords));
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // 设置过渡效果
			transaction.commit(); // 提交一个事务
			break;

		}
	}

	/**
	 * Next page to request. It starts at 1 and is reset to 1 on search, after a delete, and when
	 * the view is rebuilt.
	 */
	private int pageNumber = 1;
	/**
	 * Package-private so the scroll listener can gate and mark loading.
	 */
	boolean isLastPage = false;
	boolean isLoading = false;
	private String keywords = "";

	@Override
	public void onPremiumSearch(String keyword) {
		// Resets paging and empties the list but sends nothing. The next requestData(42), from
		// onViewCreated or the scroll listener, carries the new keywords.
		pageNumber = 1;
		isLastPage = false;
		this.keywords = keyword;
		premiumList.clear();
		checkedMap.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so it exists before onViewCreated first calls requestData.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 23;
	}

	/**
	 * 显示popupwindow
	 * @param layoutId
	 */
	void showPopup(int layoutId){
		// Any popup still open is dismissed and dropped, so only one is live and popupWindow
		// points at the newest.
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopupWindow(layoutId);
	}

	/**
	 * 创建popupwindow
	 * @param layoutId
	 */
	private void createPopupWindow(int layoutId){
		// 创建PopupWindow对象
		popupView = activity.getLayoutInflater().inflate(layoutId, null, false);
		// Full screen both ways and focusable (last argument true).
		popupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,true);

		// Only the editor layout wires its edit, delete and outside views to this fragment's
		// onClick; other layouts get no handlers.
		switch(layoutId){
		case R.layout.popwindow_preminum_item_editor:

			popupView.findViewById(R.id.layout_image_view_icon_edit_preminum_item).setOnClickListener(this);//点击编辑图标
			popupView.findViewById(R.id.layout_image_view_icon_delete_preminum_icon).setOnClickListener(this);//点击删除图标
			popupView.findViewById(R.id.textView_other_place_preminum_item).setOnClickListener(this);//点击空白处

			break;
		}

		// Fully transparent background, alpha 0.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}
}
