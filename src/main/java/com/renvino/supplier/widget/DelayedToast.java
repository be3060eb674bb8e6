/*
 * Keeps a toast on screen longer than LENGTH_SHORT by posting ToastShowTask to the main looper,
 * which shows the toast and posts itself again; this repeats until cancel() removes the pending
 * post and hides the toast.
 */
package com.renvino.supplier.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class DelayedToast {
	
	private Context context ;
	Toast toast = null;
	Handler handler = null;
	Runnable showRunnable = new ToastShowTask(this);

	public DelayedToast(Context context) {
		this.context = context;
		handler = new Handler(this.context.getMainLooper());
		toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
	}
	
	public void show() {
		handler.post(showRunnable);
		new ToastWaitThread(this).start();
	}
	
	public void setMessage(String msg) {
		toast.setText(msg);
	}
	
	public void cancel() {
		handler.removeCallbacks(showRunnable);
		toast.cancel();
	}
}
