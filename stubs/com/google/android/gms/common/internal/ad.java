// A stand-in for Play Services' Preconditions (obfuscated here as ad), written for this project so
// that the first-commit files com.google.android.gms.c.h and i compile.
package com.google.android.gms.common.internal;

public final class ad {
    private ad() {
    }

    public static void a(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalStateException(String.valueOf(errorMessage));
    }

    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }
}
