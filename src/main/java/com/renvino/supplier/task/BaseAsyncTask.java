/*
 * Adapter over AsyncTask that uses Object for params, progress and result. doInBackground and
 * onProgressUpdate only pass their arrays on, and onPostExecute and the other hooks are left to
 * subclasses.
 */
package com.renvino.supplier.task;

import android.os.AsyncTask;

/**
 * An AsyncTask whose work and progress steps are written as runInBackground and
 * updateProgress.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

	/** The work, off the main thread; params is the array given to execute. */
	protected abstract Object runInBackground(Object... params);

	/** One progress step on the main thread; does nothing unless overridden. */
	protected void updateProgress(Object... values) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress(values);
	}
}
