/*
 * Renders the red-packet gift list with a check box per row. Each GiftList item shows its name,
 * validity period, amount, issued count and total count. Check states come from a map shared with
 * the caller and keyed by position. Each row's check box area gets a GiftClickListener that
 * reports clicks through the MessageCallback. This adapter only reads the map, so the caller
 * changes it and refreshes the list.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.bean.GiftList;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 红包列表适配器
 * @class com.renvino.supplier.adapter.GiftManagerAdapter
 * @uses BaseListAdapter
 */
public class GiftManagerAdapter extends BaseListAdapter {
	private Context context;//上下文对象
	@SuppressWarnings("rawtypes")
	private ArrayList items;//集合对象
	@SuppressWarnings("rawtypes")
	private HashMap checkedStates;//复选框状态 <position, 是否选中>
	/**
	 * Package-private so GiftClickListener can call it. If it is null, any row click throws
	 * NullPointerException.
	 */
	MessageCallback clickListener = null;//回调监听函数
	
	@SuppressWarnings("rawtypes")
	public GiftManagerAdapter(Context context, ImageLoader imageLoader, ArrayList items, MessageCallback listener, HashMap states)
	{
		super(imageLoader);
		this.context = context;
		this.items = items;
		this.clickListener = listener;
		this.checkedStates = states;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// Returns 0 for every position.
		return 0;
	}
	
	/**
	 * 渲染列表
	 * @method getView
	 * @param {int} pos
	 * @param {View} convertView
	 * @param {ViewGroup} parent
	 * @return {View}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		GiftHolder holder = null;
		// Recycling check: new rows are inflated and their views cached in a GiftHolder on the
		// tag, and reused rows read that holder back.
		if (convertView == null)
		{
			holder = new GiftHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_gift_manager_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_gift_list);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_gift_list);
			holder.activityName = (TextView) convertView.findViewById(R.id.text_view_activity_name_item_layout_gift_list);
			holder.time = (TextView) convertView.findViewById(R.id.text_view_gift_time_item_layout_gift_list);
			holder.moneyType = (TextView) convertView.findViewById(R.id.text_view_money_type_item_layout_gift_list);
			holder.outAmount = (TextView) convertView.findViewById(R.id.text_view_gift_out_amount_type_item_layout_gift_list);
			holder.totalAmount = (TextView) convertView.findViewById(R.id.text_view_gift_total_amount_type_item_layout_gift_list);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GiftHolder) convertView.getTag();
		}
		
		// A new listener is made on every call so a recycled row reports the position it shows
		// now, not the one it was first built for. Setting it replaces the previous one.
		GiftClickListener itemClickListener = new GiftClickListener(this, pos);
		holder.layout.setOnClickListener(itemClickListener);
		
		final GiftList currentItem = (GiftList) items.get(pos);
		holder.activityName.setText(currentItem.gift_name);
		// Both timestamps are formatted by ApiUtils.formatTimestamp with pattern yyyy.MM.dd and
		// joined with a dash, start first.
		holder.time.setText("有效时间：" + ApiUtils.formatTimestamp(currentItem.gift_start_time, "yyyy.MM.dd").concat("—").concat(ApiUtils.formatTimestamp(currentItem.gift_end_time, "yyyy.MM.dd")));
		holder.moneyType.setText("红包金额：" + currentItem.gift_money_amount);
		holder.outAmount.setText("已发放量：" + currentItem.gift_has_amount);
		holder.totalAmount.setText("红包总量：" + currentItem.gift_total_amount);

	    //从state map读取复选框状态
		holder.checkBox.setChecked((Boolean) checkedStates.get(pos));
		
		return convertView;
	}
	
}
