/*
 * Single-method callback interface whose onChanged takes no arguments.
 */
package com.tencent.mapapi.map;

interface UpdateCallback {
	
	public void onChanged();

}
