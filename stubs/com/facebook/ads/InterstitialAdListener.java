// A stand-in for Facebook Audience Network's InterstitialAdListener, written for this project (the
// SDK isn't served here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
