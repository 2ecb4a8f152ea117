/*
 * Second tier of ad fallbacks, created by AdManager after an AdMob request fails. showInterstitial
 * loads a Facebook interstitial and shows it the moment it loads, and reports no result to anyone.
 * loadBanner places a 50dp Facebook banner at the bottom of layoutRoot and gives layoutContent a
 * matching bottom margin once the banner loads. On a banner error it resets the content and hands
 * the same two layouts to StartAppBanner. Each fallback builds a new helper, and each helper
 * builds its own AdRepository.
 */
package dictionary.english.applearningac_premium.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.model.Bounds;

public class FacebookAdHelper {
    private Context context;
    AdRepository adRepository;
    Bounds adConfig;
    public FacebookAdHelper(Context context) {
        this.context = context;
        adRepository = new AdRepository(context);
    }

    public void showInterstitial() {
        // A new interstitial on every call; onError does nothing, so a failed load simply shows
        // nothing.
        final InterstitialAd interstitial = new InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown straight from the load callback, with no check of what the screen is doing
                // at that moment.
                interstitial.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitial.loadAd();
    }

    public void loadBanner(String adsId, final RelativeLayout layoutRoot, final RelativeLayout layoutContent) {
        adConfig = adRepository.getAds();
        // Unlike the AdMob banner, this view is neither hidden nor given an id before it loads.
        final AdView adView = new com.facebook.ads.AdView(context, adsId, AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        layoutRoot.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutContent.setLayoutParams(params);
                // Third tier: StartAppBanner gets the same layouts, and the failed Facebook view
                // stays in layoutRoot as GONE.
                new StartAppBanner(context).loadBanner(layoutRoot, layoutContent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                adView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The margin is the banner's 50dp in pixels, so the content ends where the banner
                // starts; for example, density 2.0 gives (int)(50 * 2.0) = 100 px. A margin is
                // used instead of an ABOVE rule because this view has no id.
                int height = (int) (50 * context.getResources().getDisplayMetrics().density);
                params.setMargins(0, 0, 0, height);
                layoutContent.setLayoutParams(params);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adView.loadAd();
    }
}
