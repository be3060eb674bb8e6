/*
 * Binds goods rows with a check box, name, sale price, stock and link status. getView reuses a
 * recycled row through the GoodsViewHolder in its tag, attaches a new GoodsClickListener for the
 * current position to the row layout, and fills the texts from the GoodsList at that position.
 * Check states are read from a map the caller owns, and row clicks reach the caller through the
 * MessageCallback.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品管理列表
 *
 */
public class GoodsListAdapter extends BaseImageAdapter {

    private Context context = null;
    private ArrayList goods = null;
    /**
     * Package-visible so GoodsClickListener can call it; if it is null, row clicks throw
     * NullPointerException.
     */
    MessageCallback listener = null;
    /**
     * Maps each position, as an Integer key, to a Boolean check state; getView only reads it.
     */
    private HashMap checkedStates = null;

    /**
     * 构造函数
     */
    public GoodsListAdapter(Context context, ImageLoader imageLoader, ArrayList list,MessageCallback cb,HashMap states) {
        super(imageLoader);
        this.context = context;
        goods = list;
        this.listener = cb;
        this.checkedStates = states;
    }

    // 获取列表项数目
    @Override
    public int getCount() {
        return goods.size();
    }

    // 根据位置获取列表项
    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    // 获取列表项id
    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 获取某个位置的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder = null;

        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = View.inflate(context, R.layout.adapter_layout_goods_manager_list_item,
                    null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_goods_list);
    		holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_goods_list);
            holder.name = (TextView) convertView.findViewById(R.id.text_view_goods_name_item_layout_goods_list);
            holder.price = (TextView) convertView.findViewById(R.id.text_view_sale_price_item_layout_goods_list);
            holder.number = (TextView) convertView.findViewById(R.id.text_view_goods_number_item_layout_goods_list);
            holder.status = (TextView) convertView.findViewById(R.id.text_view_goods_status_item_layout_goods_list);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // A new listener per bind ties the click to this position, since a recycled row may have
        // shown another one.
        GoodsClickListener itemClickListener = new GoodsClickListener(this, position);
        holder.layout.setOnClickListener(itemClickListener);

        GoodsList item = (GoodsList) goods.get(position);
        holder.name.setText(item.goods_name);
        holder.price.setText("售价："+item.shop_price);
        holder.number.setText("库存："+item.goods_number);
        // Only "0" counts as unlinked; any other value, including null, shows the linked text and
        // color.
        if("0".equals(item.is_related)){
        	holder.status.setText("未关联");
        	holder.status.setTextColor(context.getResources().getColor(R.color.related_brand));
        }else{
        	holder.status.setText("已关联");
        	holder.status.setTextColor(context.getResources().getColor(R.color.unrelated_brand));
        }
        // Each shown position needs an entry: a missing key gives null, and unboxing it throws
        // NullPointerException.
        holder.checkBox.setChecked((Boolean)checkedStates.get(position));

        return convertView;
    }

}
