// A stand-in for Play Services Tasks' OnCompleteListener (obfuscated here as a), written for this
// project so that the first-commit files h and i compile.
package com.google.android.gms.c;

public interface a<TResult> {
    void a(b<TResult> task);
}
