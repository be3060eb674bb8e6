/*
 * Callback that receives each new CellSnapshot built from cell location or signal changes.
 */
package com.tencent.mapapi.location;

public interface CellInfoListener {
	void onCellInfoChanged(CellSnapshot cellInfo);
}
