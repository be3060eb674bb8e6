/*
 * Loops processOne until its pool's running flag turns false; WorkerPool shares one instance among
 * all its threads.
 */
package com.tencent.mapapi.map;

final class WorkerRunnable
  implements Runnable    
{    
  final WorkerPool pool;

  WorkerRunnable(WorkerPool p_pool)
  {
    this.pool = p_pool;
  }
  
  @Override
  public final void run()
  {
    while (this.pool.running) {
      this.pool.processOne();
    }
  }
}
