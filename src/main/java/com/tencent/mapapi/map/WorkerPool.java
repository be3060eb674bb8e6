/*
 * Runs a fixed set of threads that each loop in processOne: a thread waits for a semaphore permit
 * and then calls listener.onWork once, so each release of n permits allows n more work calls. Call
 * start after construction; shutdown or join sets running false and frees extra permits so blocked
 * threads wake and leave their loop.
 */
package com.tencent.mapapi.map;

import java.util.concurrent.Semaphore;

final class WorkerPool    
{    
  /**
   * Starts at zero permits, so threads block in processOne until release is called.
   */
  protected Semaphore permits = new Semaphore(0, false);
  protected boolean accepting = true;
  /**
   * Volatile because worker threads read it in their loop while another thread clears it.
   */
  protected volatile boolean running = true;
  Thread[] threads = null;
  WorkerListener listener = null;
  private Runnable task = new WorkerRunnable(this);

  public WorkerPool(int p_nthreads, WorkerListener p_listener)
  {
    // A count of zero or less creates no threads and leaves listener null, so start, shutdown and
    // join return early.
    if (p_nthreads > 0)
    {
      this.threads = new Thread[p_nthreads];
      for (int i = 0; i < p_nthreads; i++) {
        this.threads[i] = new Thread(this.task);
      }
      this.listener = p_listener;
    }
  }
  
  /**
   * Stops release from adding permits and frees 100 at once, enough to wake up to 100 blocked
   * threads.
   */
  private void signalStop()
  {
    this.accepting = false;
    this.permits.release(100);
  }
  
  public final void start()
  {
    if (this.threads == null) {
      return;
    }
    int nthreads = this.threads.length;
    if (nthreads != 0)
    {
      for (int i = 0; i < nthreads; i++) {
        if (this.threads[i] != null) {
          this.threads[i].start();
        }
      }
    }
  }
  
  protected final void release(int p_permits)
  {
    // Caps the backlog: nothing is added once more than 50 permits are pending, or after stop.
    // The semaphore is read once, as shutdown may clear the field meanwhile.
    Semaphore semaphore = this.permits;
    if ((this.accepting) && (semaphore != null) && (semaphore.availablePermits() <= 50)) {
      semaphore.release(p_permits);
    }
  }
  
  /**
   * Does not wait for the threads; join does the same cleanup after waiting for each thread to
   * end.
   */
  public final void shutdown()
  {
    this.running = false;
    if (this.threads == null) {
      return;
    }
    signalStop();
    int nthreads = this.threads.length;
    if (nthreads != 0)
    {
      for (int i = 0; i < nthreads; i++) {
        this.threads[i] = null;
      }
      this.threads = null;
      this.permits = null;
    }
  }
  
  public final void join()
  {
    this.running = false;
    if (this.threads == null) {
      return;
    }
    signalStop();
    int nthreads = this.threads.length;
    if (nthreads != 0)
    {
      for (int i = 0; i < nthreads; i++) {
        if (this.threads[i] != null)
        {
          try
          {
            // An interrupt while waiting is ignored and the next thread is joined.
            this.threads[i].join();
          }
          catch (InterruptedException e) {}
          this.threads[i] = null;
        }
      }
      this.threads = null;
      this.permits = null;
    }
  }
  
  /**
   * Calls onWork even when acquire was interrupted.
   */
  final void processOne()
  {
    Thread.yield();
    // The semaphore is read once, as shutdown may clear the field meanwhile.
    Semaphore semaphore = this.permits;
    if (semaphore == null) {
      return;
    }
    try
    {
      semaphore.acquire();
    }
    catch (InterruptedException e) {}
    
    if (this.listener != null) {
      this.listener.onWork();
    }
  }
}
