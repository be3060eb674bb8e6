/*
 * Map SDK stand-in (missing here): the state of a search request, as TaskStateAdapter shows it.
 */
package com.tencent.mapapi.map;

interface TaskState {
	String getName();

	void setResult(int status);

	boolean isActive();

	boolean isPending();
}
