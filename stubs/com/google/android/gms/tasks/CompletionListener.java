// A stand-in for Play Services Tasks' internal completion listener, written for this project so that
// the first-commit files CompletionListenerQueue and TaskImpl compile.
package com.google.android.gms.tasks;

interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}
