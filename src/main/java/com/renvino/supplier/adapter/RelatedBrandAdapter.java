/*
 * Renders the brand list, where each row has a check box and a button to link or unlink the brand.
 * Each BrandBean shows its name. Its is_related flag picks the button's background, text and
 * color. One RelatedBrandClickListener per row, shared by the check box area and the button,
 * passes the position and clicked view id to the caller's MessageCallback. Check states come from
 * a caller-owned map keyed by position.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.bean.BrandBean;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关联品牌列表适配器
 * @class com.renvino.supplier.adapter.RelatedBrandAdapter
 * @uses BaseListAdapter
 */
public class RelatedBrandAdapter extends BaseListAdapter {
	private Context context;
	/**
	 * Elements must be BrandBean; the cast in getView fails otherwise.
	 */
	private ArrayList items;
	/**
	 * Maps each shown position to a Boolean; a missing entry throws NullPointerException when
	 * unboxed.
	 */
	private HashMap checkedStates;
	/**
	 * Called by RelatedBrandClickListener; a null listener makes clicks throw.
	 */
	MessageCallback clickListener = null;//回调监听函数
	
	public RelatedBrandAdapter(Context context, ImageLoader imageLoader, ArrayList items, MessageCallback listener, HashMap states)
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
		// Every position reports id 0.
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
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RelatedBrandHolder holder = null;
		// New rows are inflated and their four views cached in a RelatedBrandHolder tag; recycled
		// rows reuse it.
		if (convertView == null)
		{
			holder = new RelatedBrandHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_related_brand_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_brand_list);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_brand_list);
			holder.brandName = (TextView) convertView.findViewById(R.id.text_view_brand_name_item_layout_brand_list);
			holder.relatedButton = (Button) convertView.findViewById(R.id.button_related_item_layout_brand_list);
			convertView.setTag(holder);
		}
		else
		{
			holder = (RelatedBrandHolder) convertView.getTag();
		}
		
		//布局和按钮共用同一个点击监听
		RelatedBrandClickListener itemClickListener = new RelatedBrandClickListener(this, pos);
		// Because the same listener serves both views, the callback tells a check box tap from a
		// button tap only by the view id it receives.
		holder.layout.setOnClickListener(itemClickListener);
		holder.relatedButton.setOnClickListener(itemClickListener);
				
		final BrandBean currentItem = (BrandBean) items.get(pos);
		holder.brandName.setText(currentItem.brand_name);
		
		// Only "1" counts as linked, and the button then offers unlinking. Any other value, null
		// included, shows the link action.
		if("1".equals(currentItem.is_related))
		{
			holder.relatedButton.setBackgroundResource(R.drawable.button_bkg_related_brand_list_item_p);
			holder.relatedButton.setText(context.getResources().getString(R.string.unrelated_brand));
			holder.relatedButton.setTextColor(context.getResources().getColor(R.color.unrelated_brand));
		}
		else
		{
			holder.relatedButton.setBackgroundResource(R.drawable.button_bkg_related_brand_list_item_n);
			holder.relatedButton.setText(context.getResources().getString(R.string.related_brand));
			holder.relatedButton.setTextColor(context.getResources().getColor(R.color.related_brand));
		}

		//从state map读取复选框状态
		holder.checkBox.setChecked((Boolean) checkedStates.get(pos));
		
		return convertView;
	}
	
}
