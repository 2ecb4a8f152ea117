package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A FIFO queue of g.
 */
final class h<TResult> {
  // Queued listeners, created on first use.
  private Queue<g<TResult>> b;
  // Whether the queue is currently being drained.
  private boolean c;
  private final Object a = new Object();

  /**
   * Runs all of the listeners that have been queued.
   */
  public final void a(b<TResult> task) {
    // Only one caller drains at a time; a call made while draining returns at once, and the active
    // drain picks up anything queued meanwhile.
    synchronized (a) {
      if (b == null || c) {
        return;
      }
      c = true;
    }
    while (true) {
      g<TResult> listener;
      synchronized (a) {
        listener = b.poll();
        if (listener == null) {
          c = false;
          return;
        }
      }
      // Runs outside the lock so a listener may queue more listeners or trigger another drain
      // without deadlock.
      listener.a(task);
    }
  }

  public final void a(g<TResult> listener) {
    synchronized (a) {
      if (b == null) {
        b = new ArrayDeque<g<TResult>>();
      }
      b.add(listener);
    }
  }
}
