/*
 * Moves the highlighted dot when the intro pager settles on a page. The selected page's dot gets
 * the page_now drawable and its immediate neighbours get the plain page drawable. Scroll progress
 * and scroll-state callbacks are ignored.
 */
package com.renvino.supplier.activity;

import android.support.v4.view.ViewPager;

import com.renvino.supplier.R;

public class WhatsNewPageChangeListener implements ViewPager.OnPageChangeListener
{

	final WhatsNew activity;
	public WhatsNewPageChangeListener(WhatsNew activity) 
    { 
        this.activity = activity; 
    } 
	@Override
    public void onPageScrollStateChanged(int state) 
    { 
    } 
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    { 
    } 
    @Override
    public void onPageSelected(int position) 
    { 
        // Example: moving from page 1 to page 2 sets dot 2 to page_now and resets dots 1 and 3,
        // while dot 0 keeps whatever it had.
        switch(position)   //position为你当前选中的页面的Position 
        { 
            case 0: 
            	activity.pageDot0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_now)); 
            	activity.pageDot1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
                break; 
            case 1: 
            	activity.pageDot1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_now));
            	activity.pageDot0.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
            	activity.pageDot2.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
                break; 
            case 2:
            	activity.pageDot2.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_now));
            	activity.pageDot1.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
            	activity.pageDot3.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
            	break;
            case 3:
            	activity.pageDot3.setImageDrawable(activity.getResources().getDrawable(R.drawable.page_now));
            	activity.pageDot2.setImageDrawable(activity.getResources().getDrawable(R.drawable.page));
            	break;
            // Positions beyond 3 change nothing; the adapter serves exactly four pages.
            default:
            	
        }
    }
}
