/*
 * Declares five no-argument callbacks named for start, stop, pause, resume and destroy.
 */
package com.tencent.mapapi.map;

interface LayerListener {

	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onDestroy();

}
