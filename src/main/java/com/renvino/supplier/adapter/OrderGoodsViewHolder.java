/*
 * Caches the seven views of an order goods row so that OrderGoodsListAdapter can rebind recycled
 * rows without looking up views again.
 */
package com.renvino.supplier.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 货物信息ListView 展示Holder
 */
class OrderGoodsViewHolder {
    public TextView nameView;
    public ImageView imageView;
    public TextView attributeView;
    public TextView unitPriceView;
    public TextView countView;
    public TextView preminumsView;
    public TextView totalView;
}
