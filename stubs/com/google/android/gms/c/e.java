// A stand-in for Play Services Tasks' executor-bound OnCompleteListener wrapper (obfuscated here as
// e), written for this project so that the first-commit files h and i compile.
package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class e<TResult> implements g<TResult> {
    private final Executor executor;
    private final a<TResult> listener;

    e(Executor executor, a<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(final b<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
    }
}
