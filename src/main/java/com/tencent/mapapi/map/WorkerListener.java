/*
 * Callback a WorkerPool thread invokes once per permit it acquires.
 */
package com.tencent.mapapi.map;

interface WorkerListener
{
  void onWork();
}
