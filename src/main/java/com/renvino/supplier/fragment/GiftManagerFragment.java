/*
 * Lists the user's gifts page by page, lets the user tick some or all of them, and deletes either
 * the ticked set or a single gift chosen from a popup menu. Requests go out through sendRequest as
 * handler messages with code 38 (list) or 39 (delete), and dispatchMessage switches on the same
 * codes for the outcome. gifts and checkedStates are shared with the adapter and share index
 * positions, so both are cleared together and rebuilt whenever the list changes.
 * GiftScrollListener and GiftItemClickListener read and set loading, noMoreData, selectedPosition
 * and itemPopup directly.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.GiftManagerAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.GiftList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包管理页面碎片
 */
public class GiftManagerFragment extends BaseFragment implements
		View.OnClickListener, GiftKeywordListener {

	private View rootView = null; // 布局

	private LoadingDialog loadingDialog = null; // 加载对话框

	/**
	 * Holds every page fetched so far, in arrival order. The same list object is handed to the
	 * adapter, so it is cleared and filled in place rather than replaced.
	 */
	private ArrayList gifts = new ArrayList(); // 数据集合

	/**
	 * Maps a list position to whether that gift is ticked. Each position in gifts gets an entry
	 * after every page load.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap checkedStates = new HashMap(); // 选择状态集

	/**
	 * Comma-separated gift IDs sent as gift_ids in a delete request. It is set either from the
	 * ticked items or from the one item picked in the popup.
	 */
	private String selectedIds = ""; // 选择的ID

	PopupWindow itemPopup = null; // 菜单窗口

	private View popupView = null; // 菜单窗口视图

	protected int selectedPosition;// 选择索引

	private String keyword = "";// 搜索字符

	/**
	 * Set by the scroll listener before it asks for the next page and cleared when that page
	 * arrives, so one bottom-of-list scroll cannot request the same page twice.
	 */
	boolean loading = false; // 是否正在加载

	private int page = 1; // 页码

	/**
	 * Becomes true when a page returns fewer than 20 items, and stays true until a delete, a new
	 * keyword or a view rebuild resets paging.
	 */
	boolean noMoreData = false; // 是否没有更多数据

	private ListView listView;// 列表视图

	private GiftManagerAdapter giftAdapter;// 列表适配器

	private GiftScrollListener scrollListener = new GiftScrollListener(this);

	private GiftItemClickListener itemClickListener = new GiftItemClickListener(
			this);

	public static GiftManagerFragment newInstance() {
		return new GiftManagerFragment();
	}

	/**
	 * 请求红包列表或删除红包
	 * 
	 * @param what
	 */
	void sendRequest(int what) {
		// The dialog is dismissed at the start of dispatchMessage, so every code sent here must
		// come back through it.
		loadingDialog.show();
		Message message = handler.obtainMessage(); // 获取消息对象
		JSONObject jsonObject = new JSONObject(); // 创建JSON对象
		message.what = what;
		switch (what) {
		case 38: // 红包列表
			try {
				jsonObject.put("act", "gift_list");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				// An empty keyword leaves out the keywords field, which requests the list without
				// a search filter.
				if (!"".equals(keyword)) {
					jsonObject.put("keywords", keyword);
				}
				// Page size 20 matches the check in dispatchMessage that marks the last page.
				jsonObject.put("page_size", "20");
				jsonObject.put("page", page + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 39: // 删除
			try {
				jsonObject.put("act", "remove_gift");
				jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
				jsonObject.put("gift_ids", selectedIds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		message.obj = jsonObject;
		message.sendToTarget();
	}

	/**
	 * 收集选择的红包ID
	 * 
	 * @param type
	 */
	private void collectSelectedIds(int type) {
		// Keying the map by gift_id merges duplicate IDs. The output follows HashMap order, not
		// list order, so ticked IDs 5 and 9 may come out as "9,5".
		HashMap tempMap = new HashMap();
		int totalCount = gifts.size();
		switch (type) {
		case 0: // 选择的红包
			for (int i = 0; i < totalCount; i++) {
				if ((Boolean) checkedStates.get(i)) {
					tempMap.put(((GiftList) gifts.get(i)).gift_id,
							((GiftList) gifts.get(i)).gift_id);
				}
			}
			break;
		default:
			break;
		}
		StringBuffer stringBuffer = new StringBuffer();
		Set<String> keySet = tempMap.keySet();
		for (String key : keySet) {
			stringBuffer.append(key);
			stringBuffer.append(",");
		}
		selectedIds = stringBuffer.toString();
		int length = selectedIds.length();
		// Removes the trailing comma. If nothing is ticked, the result stays empty, and the delete
		// button treats that as "nothing selected".
		if (selectedIds.endsWith(",")) {
			selectedIds = selectedIds.substring(0, length - 1);
		}
	}

	/**
	 * 显示弹出窗口
	 * 
	 * @param res
	 */
	void showPopup(int res) {
		// Dismisses any open menu first so only one popup exists and itemPopup always refers to
		// the one on screen.
		if (itemPopup != null) {
			itemPopup.dismiss();
			itemPopup = null;
		}
		createPopup(res);
	}

	/**
	 * 根据布局索引，创建相应弹窗对象
	 * 
	 * @param res
	 */
	private void createPopup(int res) {
		popupView = activity.getLayoutInflater().inflate(res, null, false);
		// Full-screen and focusable. The other-place view in the menu layout catches taps around
		// the buttons and closes it.
		itemPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		switch (res) {
		case R.layout.popwindow_gift_item_editor: // 红包项编辑菜单
			popupView.findViewById(
					R.id.layout_image_view_icon_edit_gift_item)
					.setOnClickListener(this);
			popupView.findViewById(
					R.id.layout_image_view_icon_delete_gift_icon)
					.setOnClickListener(this);
			popupView.findViewById(
					R.id.textView_other_place_gift_item)
					.setOnClickListener(this);
			break;
		default:
			break;
		}

		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		itemPopup.setBackgroundDrawable(colorDrawable);
		itemPopup.update();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_layout_gift_manager_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message message) {
		loadingDialog.dismiss();
		switch (what) {
		case 38: // 获取红包列表
			ArrayList bonusTmp = (ArrayList) message.obj;
			// A short page means the server has nothing further. A full page of 20 advances page,
			// so the next scroll asks for page 2, then 3, and so on.
			if (bonusTmp.size() < 20) {
				noMoreData = true;
				app.showMessage("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c");
			} else {
				page++;
			}
			loading = false;
			gifts.addAll(bonusTmp);
			// Selections are rebuilt as all unticked after each page, so ticks made before
			// scrolling to a new page are lost.
			checkedStates.clear();
			int totalCount = gifts.size();
			for (int i = 0; i < totalCount; i++) {
				checkedStates.put(i, false);
			}
			giftAdapter.notifyDataSetChanged();
			break;
		case 39: // 删除
			app.showMessage("" + message.obj);
			// After a delete, the list is reloaded from page 1, because removed items would leave
			// gaps in the paged results.
			page = 1;
			noMoreData = false;
			gifts.clear();
			checkedStates.clear();
			sendRequest(38);
			break;
		case 100:
			app.showMessage("" + message.obj);
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, message);
	}

	@Override
	public void onStateChanged(int position, int id) {
		switch (id) {
		case R.id.layout_check_box_item_layout_gift_list:
			// Flips the stored state of the tapped row's checkbox. The adapter redraws from
			// checkedStates rather than from the checkbox itself.
			checkedStates.put(position, !(Boolean) checkedStates.get(position));
			giftAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.onStateChanged(position, id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView.findViewById(
				R.id.button_gift_manager_top_layout_fragment)
				.setOnClickListener(this);
		rootView.findViewById(
				R.id.button_gift_manager_top_layout_search_rules)
				.setOnClickListener(this);
		rootView.findViewById(
				R.id.button_gift_manager_delete).setOnClickListener(this);
		rootView.findViewById(
				R.id.button_gift_manager_new_gift).setOnClickListener(this);
		rootView.findViewById(
				R.id.layout_check_all_gift_manager).setOnClickListener(this);
		listView = (ListView) rootView
				.findViewById(R.id.list_view_gift_manager_goods_list);
		giftAdapter = new GiftManagerAdapter(activity, imageLoader, gifts, this,
				checkedStates);
		listView.setAdapter(giftAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		// Both branches request page 1. The else branch first drops data left from an earlier view
		// so pages are not appended twice.
		if (gifts.size() <= 0) {
			sendRequest(38);
		} else {
			page = 1;
			noMoreData = false;
			gifts.clear();
			checkedStates.clear();
			sendRequest(38);
		}
	}

	/**
	 * Called by the search page. It only resets paging and data; the new keyword takes effect on
	 * the next list request, such as the one made when the view is created again.
	 */
	@Override
	public void onKeywordSubmitted(String keywords) {
		page = 1;
		noMoreData = false;
		this.keyword = keywords;
		gifts.clear();
		checkedStates.clear();
		giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 21;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox;
		switch (v.getId()) {
		case R.id.layout_image_view_icon_edit_gift_item: // 编辑红包
			// Each menu action dismisses the popup before acting so it does not stay over the next
			// screen.
			itemPopup.dismiss();
			// 打开红包编辑页面
			FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
			tx.replace(R.id.activity_gift_manager_content,
					EditGiftFragment.newInstance(((GiftList) gifts.get(selectedPosition)).gift_id));
			tx.addToBackStack(null);//加入回退栈
			tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//切换动画
			tx.commit();
			break;
		case R.id.layout_image_view_icon_delete_gift_icon: // 删除
			itemPopup.dismiss();
			// A single gift is deleted by sending its own ID as the whole selectedIds string.
			selectedIds = ((GiftList) gifts.get(selectedPosition)).gift_id;
			sendRequest(39);
			break;
		case R.id.textView_other_place_gift_item: // 其它地方
			itemPopup.dismiss();
			break;
		case R.id.button_gift_manager_delete: // 删除
			collectSelectedIds(0);
			if ("".equals(selectedIds)) {
				app.showMessage("\u8bf7\u9009\u62e9\u8981\u79fb\u9664\u7684\u7ea2\u5305!");
			} else {
				sendRequest(39);
			}
			break;
		case R.id.button_gift_manager_top_layout_fragment:
			activity.onBackPressed();//弹出当前Fragment
			break;
		case R.id.button_gift_manager_top_layout_search_rules: // 搜索
			// 打开搜索页面
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.activity_gift_manager_content,
					GiftSearchFragment.create(this, keyword));
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		case R.id.button_gift_manager_new_gift: // 新增
			FragmentTransaction newGiftTransaction = activity.getSupportFragmentManager().beginTransaction();
			newGiftTransaction.replace(R.id.activity_gift_manager_content,
					EditGiftFragment.newInstance(null));
			newGiftTransaction.addToBackStack(null);
			newGiftTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			newGiftTransaction.commit();
			break;
		case R.id.layout_check_all_gift_manager: // 选择全部
			checkBox = (CheckBox) rootView
					.findViewById(R.id.check_box_gift_manager);
			// The new checkbox state is then copied to every loaded position, so one tap ticks or
			// unticks all of them.
			checkBox.setChecked(!checkBox.isChecked());
			checkedStates.clear();
			int totalCount = gifts.size();
			for (int i = 0; i < totalCount; i++) {
				checkedStates.put(i, checkBox.isChecked());
			}
			giftAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
