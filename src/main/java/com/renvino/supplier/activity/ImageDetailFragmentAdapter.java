/*
 * Pager adapter for a fixed number of image-detail pages, where getItem builds a new
 * ImageDetailFragment from each position. Before the state pager adapter drops a page, that page's
 * image is released.
 */
package com.renvino.supplier.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvino.supplier.fragment.ImageDetailFragment;

class ImageDetailFragmentAdapter extends FragmentStatePagerAdapter
{
    final ImageDetailActivity activity;
    private final int		  pageCount;

    public ImageDetailFragmentAdapter(ImageDetailActivity activity, FragmentManager fragmentManager, int pageCount)
    {
        super(fragmentManager);
        this.activity = activity;
        this.pageCount = pageCount;
    }

    public Fragment getItem(int position)
    {
        return ImageDetailFragment.newInstance(position);
    }

    /**
     * The image is released first, then the superclass removes the fragment and keeps its saved
     * state. The cast assumes every page object came from getItem.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ImageDetailFragment)object).releaseImage();
        super.destroyItem(container, position, object);
    }

    public int getCount()
    {
        return pageCount;
    }
}
