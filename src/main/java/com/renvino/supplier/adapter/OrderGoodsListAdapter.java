/*
 * Binds order line items to rows that show name, picture, attributes, unit price, quantity, gift,
 * and subtotal. New rows are inflated once and their views cached in an OrderGoodsViewHolder kept
 * as the tag, while recycled rows reuse that holder. The picture is requested through the image
 * loader given to the superclass constructor and is set asynchronously or from cache, depending on
 * that loader. The other fields are plain strings, each built as a fixed label prefix followed by
 * the field value.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.OrderGoodsList;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 订单商品 ListView 依赖器
 */
public class OrderGoodsListAdapter extends BaseListAdapter {

    private Context context = null;
    /**
     * The caller's list, used by reference for count, items, and binding.
     */
    private ArrayList goods = null;

    public OrderGoodsListAdapter(Context context, ImageLoader imageLoader, ArrayList goods) {
        super(imageLoader);

        this.context = context;
        this.goods = goods;
    }


    @Override
    public int getCount() {
        return this.goods.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderGoodsViewHolder holder = null;

        // Seven views are looked up only when a row is first inflated.
        if (convertView == null) {
            holder = new OrderGoodsViewHolder();
            convertView = View.inflate(this.context, R.layout.adapter_layout_order_info_goods_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_view_order_info_goods_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_m_order_info_goods_picture);
            holder.attributeView = (TextView) convertView.findViewById(R.id.text_view_order_info_attr);
            holder.unitPriceView = (TextView) convertView.findViewById(R.id.text_view_order_unit_price);
            holder.countView = (TextView) convertView.findViewById(R.id.text_view_order_info_count);
            holder.preminumsView = (TextView) convertView.findViewById(R.id.text_view_order_info_preminums);
            holder.totalView = (TextView) convertView.findViewById(R.id.text_view_order_info_amount_total);
            convertView.setTag(holder);
        } else {
            holder = (OrderGoodsViewHolder) convertView.getTag();
        }

        OrderGoodsList item = (OrderGoodsList) this.goods.get(position);

        holder.nameView.setText(item.goods_name);
        // Uses the imageLoader field inherited from BaseListAdapter, targeting this row's
        // ImageView, which may belong to a recycled row.
        imageLoader.displayImage(item.goods_img_url, holder.imageView);

        // Each text is a label plus the raw field value, concatenated with no formatting, so the
        // values appear exactly as stored in the record.
        holder.attributeView.setText("属性：" + item.goods_attr);
        holder.unitPriceView.setText("单价：" + item.unit_price);
        holder.countView.setText("数量：" + item.goods_amount);
        holder.preminumsView.setText("赠送：" + item.goods_preminums);
        holder.totalView.setText("小计：" + item.goods_total_amount);

        return convertView;
    }
}
