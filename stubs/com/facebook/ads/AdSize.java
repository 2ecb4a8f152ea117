// A stand-in for Facebook Audience Network's AdSize, written for this project (the SDK isn't served
// here).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
