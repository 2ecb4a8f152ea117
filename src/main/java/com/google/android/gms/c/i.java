package com.google.android.gms.c;

import com.google.android.gms.common.internal.ad;

import java.util.concurrent.Executor;

/**
 * A Task implementation that can be completed by manually setting the state.
 */
final class i<TResult> extends b<TResult> {
  private final Object a = new Object();
  private final h<TResult> b = new h<TResult>();
  // Whether a result or an exception has been set.
  private boolean c;
  private TResult d;
  private Exception e;

  /**
   * Ensures that the task is not yet complete.
   */
  private final void c() {
    ad.a(!c, "Task is already complete");
  }

  /**
   * Notifies listeners if the task has completed.
   */
  private final void d() {
    synchronized (a) {
      if (!c) {
        return;
      }
    }
    b.a(this);
  }

  @Override
  public final b<TResult> a(Executor executor, a<TResult> listener) {
    // Queues first, then drains only if already complete; a listener added earlier gets run by
    // whichever setter completes the task.
    b.a(new e<TResult>(executor, listener));
    d();
    return this;
  }

  /**
   * Sets the exception of the task. This can only be set once.
   */
  public final void a(Exception exception) {
    ad.a(exception, "Exception must not be null");
    synchronized (a) {
      // Throws if a result or exception was already set, so completion happens once.
      c();
      c = true;
      e = exception;
    }
    // Drained outside the lock so listeners can read the task's state without blocking.
    b.a(this);
  }

  /** Sets the result of a task. */
  public final void a(TResult result) {
    synchronized (a) {
      c();
      c = true;
      d = result;
    }
    b.a(this);
  }

  @Override
  public final boolean a() {
    synchronized (a) {
      return c && e == null;
    }
  }

  @Override
  public final Exception b() {
    synchronized (a) {
      return e;
    }
  }

  /**
   * Tries to set the value of an exception in the case that this {@link b}
   * has not yet completed. Returns true if it successfully sets the exception.
   * If the result has already been set, it returns false.
   */
  public final boolean b(Exception exception) {
    ad.a(exception, "Exception must not be null");
    synchronized (a) {
      if (c) {
        return false;
      } else {
        c = true;
        e = exception;
      }
    }
    b.a(this);
    return true;
  }
}
