/*
 * Same lazy singleton pattern as AdMobInterstitial, built around a Facebook interstitial with the
 * ads_fb_fullsreen_1 placement id. The first show call creates the ad with the application context
 * and a listener that reacts only to dismissal. Each show call either shows the ad if it has
 * finished loading, or starts a load and reports onAdClosed at once. Load errors and load
 * completion are ignored, so a ready ad is only picked up by the next show call.
 */
package dictionary.english.applearningac_premium.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dictionary.english.applearningac_premium.R;

public class BannerAd {
    public static BannerAd instance;
    private InterstitialAd interstitial;
    private BannerAdListener listener;
    private boolean pendingShow = false;

    public static BannerAd getInstance() {
        if (BannerAd.instance == null) instance = new BannerAd();
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    private void loadAd() {
        // The only thing that skips the request is an ad that is already loaded; a request still
        // in flight does not stop loadAd from being called again.
        if (interstitial == null || interstitial.isAdLoaded()) return;
        interstitial.loadAd();
    }

    /**
     * When nothing is loaded, this starts a load and calls onAdClosed at once, so callers treat
     * "not shown" the same as "closed". A shown ad calls onAdClosed when it is dismissed.
     */
    public void show(Context context, BannerAdListener listener) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context.getApplicationContext(), context.getString(R.string.ads_fb_fullsreen_1));
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Uses the listener stored just before show(), the most recent caller's.
                    BannerAd.this.listener.onAdClosed();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
        if (isAdLoaded()) {
            pendingShow = false;
            this.listener = listener;
            interstitial.show();
        } else {
            loadAd();
            listener.onAdClosed();
        }
    }


    public interface BannerAdListener {
        void onAdClosed();
    }
}
