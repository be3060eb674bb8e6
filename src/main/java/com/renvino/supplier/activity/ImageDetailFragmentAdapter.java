package com.renvino.supplier.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.t;
import android.view.ViewGroup;

import com.renvino.supplier.fragment.ImageDetailFragment;

class ImageDetailFragmentAdapter extends t
{
    final ImageDetailActivity activity;
    private final int		  pageCount;

    public ImageDetailFragmentAdapter(ImageDetailActivity activity, m fragmentManager, int pageCount)
    {
        super(fragmentManager);
        this.activity = activity;
        this.pageCount = pageCount;
    }

    public Fragment a(int i)
    {
        return ImageDetailFragment.newInstance(i);
    }

    public void a(ViewGroup viewgroup, int i, Object obj)
    {
        ((ImageDetailFragment)obj).releaseImage();
        super.a(viewgroup, i, obj);
    }

    public int b()
    {
        return pageCount;
    }
}
