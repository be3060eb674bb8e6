/*
 * Renders consignment goods rows. Each DistributionGoodsList item fills name, picture, category,
 * brand, commission percentage, purchase price, stock and supplier name into a recycled or newly
 * inflated row. The holder on the row tag carries the looked-up views between calls. The picture
 * is passed to the inherited image loader.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.DistributionGoodsList;
import com.renvino.supplier.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 代销商品适配器
 * @class com.renvino.supplier.adapter.DistributionGoodsAdapter
 * @uses BaseListAdapter
 */
public class DistributionGoodsAdapter extends BaseListAdapter {
	private Context context;//当前上下文对象
	/**
	 * Kept by reference; elements must be DistributionGoodsList or the cast in getView fails.
	 */
	private ArrayList items;//集合对象
	
	public DistributionGoodsAdapter(Context context, ImageLoader imageLoader, ArrayList items)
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
		DistributionGoodsHolder holder = null;
		// A null convertView means a fresh row: it is inflated, and its eight child views are
		// found once and tagged. Otherwise the tag is cast back to DistributionGoodsHolder.
		if (convertView == null)
		{
			holder = new DistributionGoodsHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_distribution_goods_list_item, null);
			holder.goodsName = (TextView) convertView.findViewById(R.id.text_view_m_distribution_goods_name);
			holder.goodsPicture = (ImageView) convertView.findViewById(R.id.img_m_distribution_goods_picture);
			holder.catText = (TextView) convertView.findViewById(R.id.text_view_m_distribution_goods_cat_id);
			holder.brandText = (TextView) convertView.findViewById(R.id.text_view_m_distribution_goods_brand_id);
			holder.commissionCover = (TextView) convertView.findViewById(R.id.text_view_m_distribution_goods_commission_cover);
			holder.priceText = (TextView) convertView.findViewById(R.id.text_view_m_distribution_purchase_price);
			holder.stockText = (TextView) convertView.findViewById(R.id.text_view_goods_number_item_layout_distribution_goods_amount);
			holder.businessManName = (TextView) convertView.findViewById(R.id.text_view_m_business_man_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DistributionGoodsHolder) convertView.getTag();
		}
		
		final DistributionGoodsList currentItem = (DistributionGoodsList) items.get(pos);
		holder.goodsName.setText(currentItem.goods_name);
		
		imageLoader.displayImage(currentItem.goods_img, holder.goodsPicture);
		
		holder.catText.setText("分类：" + currentItem.goods_cat_name);
		holder.brandText.setText("品牌：" + currentItem.goods_brand_name);
		// goods_commission is a fraction in text form, and times 100 it becomes a percent, for
		// example "0.125" gives 12.5. Null text throws NullPointerException and non-numeric text
		// throws NumberFormatException, so the row is not rendered.
		double cover = Double.parseDouble(currentItem.goods_commission) * 100;
		// The pattern 0.0 always prints one decimal: 12.5 stays 12.5, 7 becomes 7.0 and 12.34
		// becomes 12.3.
		DecimalFormat df = new DecimalFormat("0.0");//格式化小数
		holder.commissionCover.setText("佣金：" + df.format(cover) + "%");//获取并设置佣金
		holder.priceText.setText("进价：" + currentItem.goods_bid);
		holder.stockText.setText("库存：" + currentItem.goods_stock);
		holder.businessManName.setText("供货商：" + currentItem.goods_business_name);
		
		return convertView;
	}
	
}
