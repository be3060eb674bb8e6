package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which can't be had here: it records nothing and sends
 * nothing.
 */
public class MobclickAgent {

	/**
	 * In the Umeng SDK, onResume starts timing the activity's session and onPause ends it; here
	 * both bodies are empty and ignore the context, so no session is timed.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
