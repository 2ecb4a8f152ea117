// A stand-in for Play Services Tasks' Task (obfuscated here as b), written for this project so that
// the first-commit files h and i compile.
package com.google.android.gms.c;

import java.util.concurrent.Executor;

public abstract class b<TResult> {
    public abstract b<TResult> a(Executor executor, a<TResult> listener);

    public abstract boolean a();

    public abstract Exception b();
}
