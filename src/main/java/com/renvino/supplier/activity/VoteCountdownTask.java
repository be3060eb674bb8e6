/*
 * Countdown that reschedules itself for a button on ForgetPasswordActivity. While countdownSeconds
 * is positive, each run posts itself again one second later on the activity's handler, lowers the
 * count and shows it on the button. At zero it makes the button clickable again and restores the
 * get_vote label.
 */
package com.renvino.supplier.activity;

import android.widget.Button;

import com.renvino.supplier.R;

class VoteCountdownTask implements Runnable
{
    final ForgetPasswordActivity activity;
    private final Button    button;

    VoteCountdownTask(ForgetPasswordActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    /**
     * Example: starting at 3, the runs show 2, 1 and 0, and the fourth run restores the button.
     */
    public void run()
    {
        if(this.activity.countdownSeconds > 0)
        {
            this.activity.handler.postDelayed(this, 1000L);
            this.activity.countdownSeconds = this.activity.countdownSeconds - 1;
            this.button.setText((new StringBuilder("重新获取(")).append(this.activity.countdownSeconds).append(")").toString());
            return;
        } else
        {
            this.button.setClickable(true);
            this.button.setLongClickable(true);
            this.button.setText(this.activity.getResources().getString(R.string.get_vote));
            return;
        }
    }
}
