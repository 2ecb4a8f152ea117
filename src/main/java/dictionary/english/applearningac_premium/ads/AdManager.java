/*
 * Loads and shows AdMob ads on demand, and falls back to other ad networks when a load fails. The
 * interstitial and banner methods each build a fresh ad object from the Context held since
 * construction, start the request and attach a listener whose callbacks do the rest. An
 * interstitial is shown as soon as it loads. A banner is added hidden to a root RelativeLayout and
 * only shown, with the content laid out above it, once it loads. A failed interstitial or banner
 * hands off to FacebookAdHelper, whose banner path can fall back again to StartAppBanner, and
 * callers hear results through an AdCallback.
 */
package dictionary.english.applearningac_premium.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import dictionary.english.applearningac_premium.R;

public class AdManager {
    /**
     * Used for every ad object and request built here, and passed on to each FacebookAdHelper
     * created for a fallback.
     */
    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the ad the moment it loads, so call this only when an ad may appear right away.
     * listener.onLoaded fires just after show() and listener.onClosed when the user dismisses it.
     * On failure neither fires and a Facebook interstitial is tried instead.
     */
    public void loadInterstitial(String adsId, final AdCallback listener) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adsId);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsI", "onAdLoaded");
                // isLoaded is checked again before show(); if it is false nothing is shown and the
                // listener is not called.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AdsI", "onAdFailedToLoad");
                // The Facebook ad loads and shows itself, and the AdCallback is never told about
                // it, so no onClosed follows this path.
                new FacebookAdHelper(context).showInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AdsI", "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsI", "onAdClosed");
                // Only a shown AdMob interstitial reaches this; it is the caller's sole close
                // signal.
                listener.onClosed();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AdsI", "onAdLeftApplication");
            }
        });
    }

    /**
     * Adds a SMART_BANNER view at the bottom of layoutRoot and keeps it GONE until it loads, so a
     * slow or failed load leaves the content at full height. layoutContent must be a child of the
     * same RelativeLayout, because the loaded case anchors it ABOVE the banner's id.
     */
    public void loadBanner(String adsId, final RelativeLayout layoutRoot, final RelativeLayout layoutContent) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        // The fixed id R.id.adView is what the ABOVE rule in onAdLoaded points at; StartAppBanner
        // gives its bar the same id.
        adView.setId(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(adsId);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        layoutRoot.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // Fresh params replace the content's old ones, so it fills the parent but ends at
                // the banner's top edge.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, adView.getId());
                layoutContent.setLayoutParams(params);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                // The content goes back to filling the parent with no anchor before the Facebook
                // banner with the ads_fb_1 id is tried; the hidden AdMob view stays in layoutRoot.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutContent.setLayoutParams(params);
                new FacebookAdHelper(context).loadBanner(context.getResources().getString(R.string.ads_fb_1), layoutRoot, layoutContent);
            }
        });
    }

    /**
     * Loads a rewarded video and plays it as soon as it loads. onRewarded is forwarded when the
     * reward is earned and onClosed when the video closes; listener.onLoaded is never called here.
     */
    public void loadRewardedAd(String adId, final AdCallback listener) {
        // The SDK hands back a shared rewarded-ad object rather than a new one, so each call
        // replaces the listener set by the previous call.
        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.loadAd(adId, new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onClosed();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load only shows a toast; the listener hears nothing, so the caller
                // cannot tell a failure from a load still running.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }
        });
    }

    /**
     * In this class onLoaded is used only for interstitials, and onRewarded only for rewarded ads.
     * onFailed is never called: a failed load falls back to Facebook or shows a toast instead.
     */
    public static abstract class AdCallback {
        public abstract void onLoaded();

        public void onRewarded() {
        }

        public abstract void onClosed();

        public void onFailed() {
        }
    }
}
