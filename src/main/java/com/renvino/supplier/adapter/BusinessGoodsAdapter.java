/*
 * Feeds a list view with purchase-and-sale goods rows. Each element of the items list is cast to
 * BusinessGoodsList, and its name, picture, category, brand, purchase price and stock are written
 * into one inflated row. A holder kept on each row's tag lets recycled rows skip the view lookups.
 * The picture goes to the image loader inherited from BaseListAdapter.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.BusinessGoodsList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 进销商品适配器
 * @class com.renvino.supplier.adapter.BusinessGoodsAdapter
 * @uses BaseListAdapter
 */
public class BusinessGoodsAdapter extends BaseListAdapter {
	private Context context;//当前上下文对象
	/**
	 * Held by reference as passed in. Every element must be a BusinessGoodsList or getView throws
	 * ClassCastException.
	 */
	private ArrayList items;//集合对象
	
	public BusinessGoodsAdapter(Context context, ImageLoader imageLoader, ArrayList items)
	{
		super(imageLoader);
		this.context = context;
		this.items = items;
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
		// Returns 0 for every position; no id is taken from the item.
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
		BusinessGoodsHolder holder = null;
		// When no recycled row is offered, a row is inflated, its children are looked up once and
		// the holder is stored in the tag. A recycled row must come from this adapter so its tag
		// casts to BusinessGoodsHolder.
		if (convertView == null)
		{
			holder = new BusinessGoodsHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_business_goods_list_item, null);
			holder.goodsName = (TextView) convertView.findViewById(R.id.text_view_m_business_goods_name);
			holder.goodsPicture = (ImageView) convertView.findViewById(R.id.img_m_business_goods_picture);
			holder.catText = (TextView) convertView.findViewById(R.id.text_view_m_business_goods_cat_id);
			holder.brandText = (TextView) convertView.findViewById(R.id.text_view_m_business_goods_brand_id);
			holder.priceText = (TextView) convertView.findViewById(R.id.text_view_m_business_purchase_price);
			holder.stockText = (TextView) convertView.findViewById(R.id.text_view_goods_number_item_layout_business_goods_amount);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BusinessGoodsHolder) convertView.getTag();
		}
		
		final BusinessGoodsList currentItem = (BusinessGoodsList) items.get(pos);
		holder.goodsName.setText(currentItem.goods_name);
		
		imageLoader.displayImage(currentItem.goods_img, holder.goodsPicture);
		
		// Labels are joined by string concatenation, so a null field shows as the text null after
		// the label.
		holder.catText.setText("分类：" + currentItem.goods_cat_name);
		holder.brandText.setText("品牌：" + currentItem.goods_brand_name);
		holder.priceText.setText("进价：" + currentItem.goods_bid);
		holder.stockText.setText("库存：" + currentItem.goods_stock);

		return convertView;
	}
	
}
