/*
 * Runnable that, whenever it is run, calls jumpToNextPage on the AppStart it was built with.
 */
package com.renvino.supplier.activity;

class AppStartRunnable implements Runnable
{
    final AppStart appStart;

    AppStartRunnable(AppStart appStart)
    {
        this.appStart = appStart;
    }

    @Override
    public void run()
    {
        appStart.jumpToNextPage();
    }
}
