/*
 * Relays any broadcast to the activity it was created with by calling checkDownloadStatus, without
 * looking at the intent's action or extras.
 */
package com.renvino.supplier.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver extends BroadcastReceiver
{
    final BaseFragmentActivity activity;

    ActivityReceiver(BaseFragmentActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        this.activity.checkDownloadStatus();
    }
}
