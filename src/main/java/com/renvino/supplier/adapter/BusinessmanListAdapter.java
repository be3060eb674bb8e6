/*
 * Binds supplier records to rows that show a name and a product count. Rows are recycled through a
 * BusinessmanViewHolder kept as the view tag. It inflates the same row layout, with the same two
 * text view ids, as DistributorListAdapter.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.MyBusinessmanList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 供货商ListView依赖器
 */
public class BusinessmanListAdapter extends BaseListAdapter {

	private Context context = null;
	/**
	 * Held by reference, so the caller's later changes to the list show up on the next refresh.
	 */
	private ArrayList businessmen = null;

	/**
	 * 构造器
	 * @param context 上下文对象
	 * @param imageLoader 图片加载器对象
	 * @param businessmen 要绑定的集合数据
	 */
	public BusinessmanListAdapter(Context context, ImageLoader imageLoader, ArrayList businessmen) {
		super(imageLoader);

		this.context = context;
		this.businessmen = businessmen;
	}


	@Override
	public int getCount() {
		return this.businessmen.size();
	}

	@Override
	public Object getItem(int position) {
		return this.businessmen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessmanViewHolder holder = null;

		// A new row is inflated only when there is nothing to reuse; otherwise the cached holder
		// avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new BusinessmanViewHolder();
			convertView = View.inflate(this.context, R.layout.adapter_layout_my_distributors_list_item, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.text_view_my_distributors_name);
			holder.amountView = (TextView) convertView.findViewById(R.id.text_view_my_distributors_goods_amount);

			convertView.setTag(holder);
		} else {
			holder = (BusinessmanViewHolder) convertView.getTag();
		}

		MyBusinessmanList item = (MyBusinessmanList) this.businessmen.get(position);

		// Each label is a fixed prefix, a tab, and the field value; the count line ends with "件",
		// as in "我的分销商品：\t12件".
		holder.nameView.setText("供货商："+"\t"+item.business_name);
		holder.amountView.setText("我的分销商品："+"\t"+item.business_distribution_count+"件");

		return convertView;
	}
}
