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

/**
 * Loads ads through the com.google.android.gms.ads SDK and hands over to FacebookAdHelper when a
 * request fails. Every call builds a new ad object, so nothing is reused between calls.
 */
public class AdManager {
    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Creates and requests a new interstitial on each call. listener.onLoaded fires only when the
     * check in the first callback passes. If loading fails, the caller gets no callback at all,
     * and a FacebookAdHelper interstitial is requested instead.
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
            public void a() {
                super.a();
                Log.i("AdsI", "onAdLoaded");
                if (interstitial.a()) {
                    interstitial.c();
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AdsI", "onAdFailedToLoad");
                // A new helper is made for each failure, and its outcome is never reported back to
                // listener.
                new FacebookAdHelper(context).showInterstitial();
            }

            @Override
            public void b() {
                super.b();
                Log.i("AdsI", "onAdLoaded");
            }

            @Override
            public void c() {
                super.c();
                Log.i("AdsI", "onAdClosed");
                // This is the only path by which the caller learns the interstitial ended.
                listener.onClosed();

            }

            @Override
            public void d() {
                super.d();
                Log.i("AdsI", "onAdLeftApplication");
            }
        });
    }

    /**
     * The banner is added hidden (GONE) at the bottom of layoutRoot, so layoutContent keeps its
     * height until an ad fills.
     */
    public void loadBanner(String adsId, final RelativeLayout layoutRoot, final RelativeLayout layoutContent) {
        final com.google.android.gms.ads.e adView = new com.google.android.gms.ads.e(context);
        adView.setId(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(adsId);
        adView.setAdSize(AdSize.g);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        layoutRoot.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                adView.setVisibility(View.VISIBLE);
                // Pins content above the banner by id, so it relies on setId above and on both
                // views sharing layoutRoot.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, adView.getId());
                layoutContent.setLayoutParams(params);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                // Restores full-height content before handing over to the Facebook banner, which
                // lays out content again on its own result. The failed adView stays in layoutRoot,
                // only hidden.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutContent.setLayoutParams(params);
                new FacebookAdHelper(context).loadBanner(context.getResources().getString(R.string.ads_fb_1), layoutRoot, layoutContent);
            }
        });
    }

    /**
     * MobileAds returns one process-wide rewarded instance, so calls share a single ad object and
     * each call replaces its listener.
     */
    public void loadRewardedAd(String adId, final AdCallback listener) {
        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.loadAd(adId, new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void a() {
                if (rewardedAd.a()) {
                    rewardedAd.b();
                }
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {
                // The caller is told of the close whether or not onRewarded fired first.
                listener.onClosed();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // This toast is the only signal of a load failure. listener gets no callback, so a
                // caller waiting on onClosed or onRewarded hears nothing.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void e() {

            }
        });
    }

    /**
     * In this class onLoaded is used only for interstitials, and onRewarded only for rewarded ads.
     */
    public static abstract class AdCallback {
        public abstract void onLoaded();

        public abstract void onRewarded();

        public abstract void onClosed();
    }
}
