/*
 * Binds product model rows showing model name, price, stock and an optional premium number.
 * getView inflates a row only when no recycled view is passed, keeping its ProductViewHolder in
 * the view tag, then sets the texts from the ProductList at that position. Rows take no click
 * listener and getView loads no image, though an image loader is passed to the base class.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.ProductList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 商品管理列表
 *
 */
public class ProductListAdapter extends BaseImageAdapter {

	private Context context = null;
	private ArrayList products = null;
	
	/**
	 * 构造函数
	 */
	public ProductListAdapter(Context context, ImageLoader imageLoader, ArrayList list) {
		super(imageLoader);
		this.context = context;
		// The caller's list is kept by reference, not copied.
		products = list;
	}

	// 获取列表项数目
	@Override
	public int getCount() {
		return products.size();
	}

	// 根据位置获取列表项
	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	// 获取列表项id
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	// 获取某个位置的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;

		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_product_manager_list_item,
					null);

			holder.productText = (TextView)convertView.findViewById(R.id.text_view_item_layout_product_list);
			holder.attrName = (TextView)convertView.findViewById(R.id.text_view_activity_name_item_layout_product_list);
			holder.price = (TextView)convertView.findViewById(R.id.text_view_money_type_item_layout_product_list);
			holder.stock = (TextView)convertView.findViewById(R.id.text_view_product_total_amount_type_item_layout_product_list);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder)convertView.getTag();
		}

		// Each element must be a ProductList, or this cast throws ClassCastException.
		ProductList product = (ProductList)products.get(position);
		// Labels are fixed prefixes joined to raw values, so a null field prints as "null".
		holder.attrName.setText("型号："+product.product_attr_name);
		holder.price.setText("价格："+product.product_attr_price);
		holder.stock.setText("库存："+product.product_attr_number);
		// productText shows the premium number when is_set_preminums is "1", and is cleared
		// otherwise, so a recycled row does not keep another product's number.
		if("1".equals(product.is_set_preminums)) {
			holder.productText.setText(product.preminums_number);
		} else {
			holder.productText.setText("");
		}
		
		return convertView;
	}
}
