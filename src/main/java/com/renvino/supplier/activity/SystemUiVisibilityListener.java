/*
 * Keeps the action bar in step with the system UI. When the reported flags include the low-profile
 * flag the action bar is hidden; on any other change it is shown again.
 */
package com.renvino.supplier.activity;

import android.app.ActionBar;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    final ImageDetailActivity activity;
    private final ActionBar actionBar;

    SystemUiVisibilityListener(ImageDetailActivity activity, ActionBar actionBar)
    {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public void onSystemUiVisibilityChange(int vis)
    {
        if((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
        {
            this.actionBar.hide();
            return;
        } else
        {
            this.actionBar.show();
            return;
        }
    }
}
