// A stand-in for Google Mobile Ads' AdSize, written for this project (the SDK isn't served here).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
