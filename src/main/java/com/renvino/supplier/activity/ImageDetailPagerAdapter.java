/*
 * List adapter that reads the list passed to ListAdapterBase back through the items field; count
 * and lookup go straight to that list, so an out-of-range position throws.
 */
package com.renvino.supplier.activity;

import com.renvino.supplier.adapter.ListAdapterBase;

import java.util.ArrayList;

class ImageDetailPagerAdapter extends ListAdapterBase
{
    final ImageDetailActivity activity;

    ImageDetailPagerAdapter(ImageDetailActivity activity, ArrayList list)
    {
        super(list);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return items.get(location);
    }
}
