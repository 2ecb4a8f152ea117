package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A FIFO queue of CompletionListener.
 */
final class CompletionListenerQueue<TResult> {
  // Queued listeners, created on first use.
  private Queue<CompletionListener<TResult>> queue;
  // Whether the queue is currently being drained.
  private boolean flushing;
  /**
   * One lock guards both queue and flushing; listeners never run while it is held.
   */
  private final Object lock = new Object();

  /**
   * Runs all of the listeners that have been queued.
   */
  public final void flush(Task<TResult> task) {
    // Only one caller drains at a time; a call made while draining returns at once, and the active
    // drain picks up anything queued meanwhile.
    synchronized (lock) {
      // A null queue means nothing was ever added, so there is nothing to run.
      if (queue == null || flushing) {
        return;
      }
      flushing = true;
    }
    while (true) {
      CompletionListener<TResult> listener;
      synchronized (lock) {
        // queue is non-null here: it was non-null when flushing was set, and nothing resets it to
        // null.
        listener = queue.poll();
        if (listener == null) {
          // Cleared under the same lock as the empty poll, so a listener added after this point is
          // run by the next flush call.
          flushing = false;
          return;
        }
      }
      // Runs outside the lock so a listener may queue more listeners or trigger another drain
      // without deadlock.
      listener.onComplete(task);
    }
  }

  /**
   * Adding never runs the listener; a flush call must follow.
   */
  public final void add(CompletionListener<TResult> listener) {
    synchronized (lock) {
      if (queue == null) {
        queue = new ArrayDeque<CompletionListener<TResult>>();
      }
      queue.add(listener);
    }
  }
}
