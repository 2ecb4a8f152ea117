// A stand-in for Play Services Tasks' internal completion listener (obfuscated here as g), written
// for this project so that the first-commit files h and i compile.
package com.google.android.gms.c;

interface g<TResult> {
    void a(b<TResult> task);
}
