/*
 * Renders the user's own purchase-and-sale goods with a check box per row. Each element is cast to
 * BusinessGoodsList and shows name, picture, category, brand, commission percent, purchase price
 * and stock. Check states are read from a caller-owned map keyed by position. Each row's check box
 * area gets a MyBusinessGoodsClickListener, which sends the position and clicked view id to the
 * caller's MessageCallback. The caller then updates the map and refreshes.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.bean.BusinessGoodsList;
import com.renvino.supplier.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的进销商品适配器
 * @class com.renvino.supplier.adapter.MyBusinessGoodsAdapter
 * @uses BaseListAdapter
 */
public class MyBusinessGoodsAdapter extends BaseListAdapter {
	private Context context;//当前上下文对象
	/**
	 * Kept by reference; every element must be a BusinessGoodsList.
	 */
	private ArrayList items;//集合对象
	/**
	 * Needs a Boolean for each position shown, or unboxing in getView throws NullPointerException.
	 */
	private HashMap checkedStates;//商品复选框状态 <position, 是否选中>
	/**
	 * Read directly by MyBusinessGoodsClickListener; if it is null, row clicks throw
	 * NullPointerException.
	 */
	MessageCallback clickListener = null;//回调监听函数
	
	public MyBusinessGoodsAdapter(Context context, ImageLoader imageLoader, ArrayList items, MessageCallback listener, HashMap states)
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
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MyBusinessGoodsHolder holder = null;
		// A missing convertView means a new row, whose nine child views are found once and tagged.
		// A recycled row must carry a MyBusinessGoodsHolder tag.
		if (convertView == null)
		{
			holder = new MyBusinessGoodsHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_my_business_goods_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_my_business_goods_list);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_my_business_goods_list);
			holder.goodsName = (TextView) convertView.findViewById(R.id.text_view_my_business_goods_name);
			holder.picture = (ImageView) convertView.findViewById(R.id.img_my_business_goods_picture);
			holder.catText = (TextView) convertView.findViewById(R.id.text_view_my_business_goods_cat_id);
			holder.brandText = (TextView) convertView.findViewById(R.id.text_view_my_business_goods_brand_id);
			holder.commission = (TextView) convertView.findViewById(R.id.text_view_my_business_goods_commission_cover);
			holder.purchasePrice = (TextView) convertView.findViewById(R.id.text_view_my_business_purchase_price);
			holder.stockText = (TextView) convertView.findViewById(R.id.text_view_goods_number_item_layout_my_business_goods_amount);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MyBusinessGoodsHolder) convertView.getTag();
		}
		
		// A fresh listener per call ties the click to the position this row shows now, replacing
		// the listener from its earlier use.
		MyBusinessGoodsClickListener itemClickListener = new MyBusinessGoodsClickListener(this, pos);
		holder.layout.setOnClickListener(itemClickListener);
		
		final BusinessGoodsList currentItem = (BusinessGoodsList) items.get(pos);
		holder.goodsName.setText(currentItem.goods_name);
		
		imageLoader.displayImage(currentItem.goods_img, holder.picture);
		
		holder.catText.setText("分类：" + currentItem.goods_cat_name);
		holder.brandText.setText("品牌：" + currentItem.goods_brand_name);
		// The commission text is a fraction, so "0.08" becomes 8.0 percent. Null or non-numeric
		// text throws, so the row is not rendered.
		double cover = Double.parseDouble(currentItem.goods_commission) * 100;
		// One fixed decimal: 8 prints as 8.0 and 12.34 as 12.3.
		DecimalFormat df = new DecimalFormat("0.0");//格式化小数
		holder.commission.setText("佣金：" + df.format(cover) + "%");//获取并设置佣金
		holder.purchasePrice.setText("进价：" + currentItem.goods_bid);
		holder.stockText.setText("库存：" + currentItem.goods_stock);

	    //从state map读取复选框状态
		holder.checkBox.setChecked((Boolean) checkedStates.get(pos));
		
		return convertView;
	}
	
}
