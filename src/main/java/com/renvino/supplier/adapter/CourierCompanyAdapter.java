/*
 * Supplies the rows of a courier company picker. Each element of the items list is cast to
 * CourierCompanyList, and only its courier_company_name is shown, in a row inflated from the
 * shared category list item layout. The holder stored in the row tag spares recycled rows a second
 * findViewById.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.CourierCompanyList;

import java.util.ArrayList;

/**
 * 物流公司选择适配器
 * @class com.renvino.supplier.adapter.CourierCompanyAdapter
 */
public class CourierCompanyAdapter extends BaseAdapter {
	private ArrayList items;//物流公司集合
	private Context context;//当前上下文对象
	
	/**
	 * 构造方法
	 * @method CourierCompanyAdapter
	 * @param {ArrayList} items
	 * @param {Context} context
	 */
	public CourierCompanyAdapter(ArrayList items, Context context)
	{
		// Unlike the goods adapters, this one takes the list before the context and no image
		// loader.
		this.items = items;
		this.context = context;
	}
	
	/**
	 * 获取数量
	 * */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 获取选项
	 * */
	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	
	/**
	 * 获取选项id
	 * */
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	
	/**
	 * 渲染物流公司选项
	 * @method getView
	 * @param {int} pos
	 * @param {View} convertView
	 * @param {ViewGroup} parent
	 * @return {View}
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		CourierCompanyHolder holder = null;
		if (convertView == null)
		{
			// The holder is given this adapter, but getView only reads its categoryText.
			holder = new CourierCompanyHolder(this);
			convertView = View.inflate(context, R.layout.adapter_category_listview_item, null);
			holder.categoryText = (TextView) convertView.findViewById(R.id.category_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CourierCompanyHolder) convertView.getTag();
		}
		holder.categoryText.setText(((CourierCompanyList)items.get(pos)).courier_company_name);
		return convertView;
	}
}
