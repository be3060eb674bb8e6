/*
 * Caches one credit card cell's image view for reuse by recycled cells.
 */
package com.renvino.supplier.adapter;

import android.widget.ImageView;

class CardImageViewHolder {
    public ImageView image = null;
}
