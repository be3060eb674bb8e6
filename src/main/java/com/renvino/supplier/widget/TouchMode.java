/*
 * Names the three touch states NONE, DRAG and ZOOM, with no data or behaviour of their own.
 */
package com.renvino.supplier.widget;

enum TouchMode {
		NONE,
		DRAG,
		ZOOM
	}
