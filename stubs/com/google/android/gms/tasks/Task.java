// A stand-in for Play Services Tasks' Task, written for this project so that the first-commit files
// CompletionListenerQueue and TaskImpl compile.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
