// A stand-in for Play Services Tasks' OnCompleteListener, written for this project so that the
// first-commit files CompletionListenerQueue and TaskImpl compile.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
