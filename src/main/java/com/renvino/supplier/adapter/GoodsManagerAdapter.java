/*
 * Renders the goods management list. Each GoodsList item shows name, sale price, stock and an
 * on-shelf or off-shelf status in a per-status color. A check box per row is set from a
 * position-keyed map owned by the caller. Each row's check box area gets a
 * GoodsManagerClickListener built with this adapter and the row position. Because clickListener is
 * package-visible, code in this package can reach the caller's callback.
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
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品管理适配器
 * @class com.renvino.supplier.adapter.GoodsManagerAdapter
 * @uses BaseListAdapter
 */
public class GoodsManagerAdapter extends BaseListAdapter {
	private Context context;//当前上下文对象
	/**
	 * Elements must be GoodsList; the cast in getView fails otherwise.
	 */
	private ArrayList items;//集合对象
	/**
	 * Must map every shown position to a Boolean; a missing entry throws NullPointerException when
	 * the check box state is unboxed.
	 */
	private HashMap checkedStates;//商品复选框状态 <position, 是否选中>
	/**
	 * Package-visible so listeners in this package can reach the caller's callback.
	 */
	MessageCallback clickListener = null;//回调监听函数
	
	public GoodsManagerAdapter(Context context, ImageLoader imageLoader, ArrayList items, MessageCallback listener, HashMap states)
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
		GoodsHolder holder = null;
		// New rows are inflated and their views cached in a GoodsHolder on the tag; recycled rows
		// reuse it.
		if (convertView == null)
		{
			holder = new GoodsHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_goods_manager_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_goods_list);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_goods_list);
			holder.goodsName = (TextView) convertView.findViewById(R.id.text_view_goods_name_item_layout_goods_list);
			holder.salePrice = (TextView) convertView.findViewById(R.id.text_view_sale_price_item_layout_goods_list);
			holder.goodsNumber = (TextView) convertView.findViewById(R.id.text_view_goods_number_item_layout_goods_list);
			holder.goodsStatus = (TextView) convertView.findViewById(R.id.text_view_goods_status_item_layout_goods_list);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GoodsHolder) convertView.getTag();
		}
		
		// Rebuilt on each call with the current position, so a recycled row does not keep the
		// position of its earlier item.
		GoodsManagerClickListener itemClickListener = new GoodsManagerClickListener(this, pos);
		holder.layout.setOnClickListener(itemClickListener);
		
		final GoodsList currentItem = (GoodsList) items.get(pos);
		holder.goodsName.setText(currentItem.goods_name);
		holder.salePrice.setText("售价：" + currentItem.shop_price);
		holder.goodsNumber.setText("库存：" + currentItem.goods_number);
		
		// Only the exact string "0" counts as off shelf. Any other value, including null, shows as
		// on shelf.
		if("0".equals(currentItem.is_on_sale))
		{
			holder.goodsStatus.setText("已下架");
			holder.goodsStatus.setTextColor(context.getResources().getColor(R.color.related_brand));
		}
		else
		{
			holder.goodsStatus.setText("已上架");
			holder.goodsStatus.setTextColor(context.getResources().getColor(R.color.unrelated_brand));
		}
		
	    //从state map读取复选框状态
		holder.checkBox.setChecked((Boolean) checkedStates.get(pos));
		
		return convertView;
	}
	
}
