/*
 * Binds distributor records to rows that show a name and a count of goods. Rows are recycled
 * through a DistributorViewHolder kept in the view tag. It shares its row layout and view ids with
 * BusinessmanListAdapter.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.MyDistributorsList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 分销商 ListView 依赖器
 */
public class DistributorListAdapter extends BaseListAdapter {

	private Context context = null;
	/**
	 * Held by reference; the adapter never copies or changes it.
	 */
	private ArrayList distributors = null;

	/**
	 * 构造器
	 * @param context 上下文对象
	 * @param imageLoader 图片加载器对象
	 * @param distributors 要绑定的集合数据
	 */
	public DistributorListAdapter(Context context, ImageLoader imageLoader, ArrayList distributors) {
		super(imageLoader);

		this.context = context;
		this.distributors = distributors;
	}


	@Override
	public int getCount() {
		return this.distributors.size();
	}

	@Override
	public Object getItem(int position) {
		return this.distributors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DistributorViewHolder holder = null;

		// Inflation and view lookup happen only for new rows; recycled rows read the holder back
		// from the tag.
		if (convertView == null) {
			holder = new DistributorViewHolder();
			convertView = View.inflate(this.context, R.layout.adapter_layout_my_distributors_list_item, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.text_view_my_distributors_name);
			holder.goodsCountView = (TextView) convertView.findViewById(R.id.text_view_my_distributors_goods_amount);

			convertView.setTag(holder);
		} else {
			holder = (DistributorViewHolder) convertView.getTag();
		}

		MyDistributorsList item = (MyDistributorsList) this.distributors.get(position);

		// Each label is a fixed prefix, a tab, and the field value; the count line ends with "件",
		// for example "分销我的商品：\t3件".
		holder.nameView.setText("分销商："+"\t"+item.distributors_name);
		holder.goodsCountView.setText("分销我的商品："+"\t"+item.distributors_goods_count+"件");

		return convertView;
	}

}
