package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * A Task implementation that can be completed by manually setting the state.
 */
final class TaskImpl<TResult> extends Task<TResult> {
  private final Object lock = new Object();
  private final CompletionListenerQueue<TResult> listenerQueue = new CompletionListenerQueue<TResult>();
  // Whether a result or an exception has been set.
  private boolean complete;
  private TResult result;
  private Exception exception;

  /**
   * Ensures that the task is not yet complete.
   */
  private final void checkNotComplete() {
    // Throws when a result or exception is already set.
    Preconditions.checkState(!complete, "Task is already complete");
  }

  /**
   * Notifies listeners if the task has completed.
   */
  private final void flushIfComplete() {
    // complete is read under the lock so a setter's write from another thread is seen.
    synchronized (lock) {
      if (!complete) {
        return;
      }
    }
    // Runs every listener queued so far, including the one just added; a concurrent drain already
    // in progress takes it instead.
    listenerQueue.flush(this);
  }

  @Override
  public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
    // Queues first, then drains only if already complete; a listener added earlier gets run by
    // whichever setter completes the task.
    listenerQueue.add(new ExecutorCompletionListener<TResult>(executor, listener));
    flushIfComplete();
    return this;
  }

  /**
   * Sets the exception of the task. This can only be set once.
   */
  public final void setException(Exception exception) {
    // Must not be null, because isSuccessful treats a null exception on a completed task as
    // success.
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (lock) {
      // Throws if a result or exception was already set, so completion happens once.
      checkNotComplete();
      complete = true;
      this.exception = exception;
    }
    // Drained outside the lock so listeners can read the task's state without blocking.
    listenerQueue.flush(this);
  }

  /** Sets the result of a task. */
  public final void setResult(TResult result) {
    synchronized (lock) {
      checkNotComplete();
      complete = true;
      // A null result is allowed; success is told by exception == null, not by the result.
      this.result = result;
    }
    listenerQueue.flush(this);
  }

  @Override
  public final boolean isSuccessful() {
    synchronized (lock) {
      // False before completion even though no exception is set.
      return complete && exception == null;
    }
  }

  @Override
  public final Exception getException() {
    synchronized (lock) {
      // Null both before completion and after a successful one.
      return exception;
    }
  }

  /**
   * Tries to set the value of an exception in the case that this {@link Task}
   * has not yet completed. Returns true if it successfully sets the exception.
   * If the result has already been set, it returns false.
   */
  public final boolean trySetException(Exception exception) {
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (lock) {
      // A second completion returns false here instead of throwing, and listeners are not flushed
      // again.
      if (complete) {
        return false;
      } else {
        complete = true;
        this.exception = exception;
      }
    }
    // Only the call that completed the task reaches this flush.
    listenerQueue.flush(this);
    return true;
  }
}
