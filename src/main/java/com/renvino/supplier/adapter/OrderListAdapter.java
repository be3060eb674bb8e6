/*
 * Binds order rows showing order number, buyer account, goods picture, order date, status, amount
 * and, for some order types, a shop name. getView inflates a row only when no recycled view is
 * passed and keeps its OrderViewHolder in the view tag. It then sets every field from the
 * OrderList at that position, sending the picture to the inherited image loader. Each label is a
 * fixed prefix joined to the raw field, so a null field prints as "null".
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.OrderList;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 订单列表
 *
 */
public class OrderListAdapter extends BaseImageAdapter {

	private Context context = null;
	/**
	 * The caller's list is kept by reference, so getCount and getView read whatever the caller has
	 * put in it.
	 */
	private ArrayList orders = null;
	
	/**
	 * 构造函数
	 */
	public OrderListAdapter(Context context, ImageLoader imageLoader, ArrayList list) {
		super(imageLoader);
		this.context = context;
		orders = list;
	}

	// 获取列表项数目
	@Override
	public int getCount() {
		return orders.size();
	}

	// 根据位置获取列表项
	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	// 获取列表项id
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取某个位置的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;

		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_order_list_goods_list_item,
					null);

			holder.orderSn = (TextView)convertView.findViewById(R.id.text_view_m_list_order_sn);
			holder.buyAccount = (TextView)convertView.findViewById(R.id.text_view_m_list_buy_acount);
			holder.goodsPicture = (ImageView)convertView.findViewById(R.id.img_m_list_order_goods_picture);
			holder.orderTime = (TextView)convertView.findViewById(R.id.text_view_m_order_time);
			holder.orderStatus = (TextView)convertView.findViewById(R.id.text_view_m_order_status);
			holder.orderAmount = (TextView)convertView.findViewById(R.id.text_view_m_order_amount);
			holder.shopName = (TextView)convertView.findViewById(R.id.text_view_m_shop_name);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder)convertView.getTag();
		}

		// Each list element must be an OrderList, or this cast throws ClassCastException.
		OrderList order = (OrderList)orders.get(position);
		holder.orderSn.setText("订单编号：" + order.order_sn);
		holder.buyAccount.setText("买家账号：" + order.buy_name);
		// The picture is requested on every bind, recycled rows included.
		imageLoader.displayImage(order.order_img_url, holder.goodsPicture);
		// ApiUtils formats the order time with the year.month.day pattern; how order_time is read
		// is up to ApiUtils.
		holder.orderTime.setText("下单时间：" + ApiUtils.formatTimestamp(order.order_time,"yyyy.MM.dd"));
		// Only "0" shows not shipped; any other value, null included, shows shipped.
		if("0".equals(order.order_status)){
			holder.orderStatus.setText("订单状态：" + "未发货");
		}else{
			holder.orderStatus.setText("订单状态：" + "已发货");
		}

		holder.orderAmount.setText("订单金额：" + order.order_amount);
		// Type 1 hides the shop name; 2 shows it with the supplier and 3 or 4 with the sale shop.
		// Any other type leaves shopName untouched here.
		if("1".equals(order.order_type)){
			holder.shopName.setVisibility(View.GONE);
		}else if("2".equals(order.order_type)){
			holder.shopName.setVisibility(View.VISIBLE);
			holder.shopName.setText("供应商名：" + order.business_name);
		}else if("3".equals(order.order_type) || "4".equals(order.order_type)){
			holder.shopName.setVisibility(View.VISIBLE);
			holder.shopName.setText("销售店铺名：" + order.sale_shop_name);
		}
		
		return convertView;
	}
}
