/*
 * Keeps one lazily created AdMob interstitial in a process-wide singleton and shows it only if a
 * load has already finished. The first show call creates the ad with the application context and
 * the ads_fullsreen_1 unit id. Each show call either displays the loaded ad or starts a load for a
 * later call, and reports the outcome through InterstitialAdListener.
 */
package dictionary.english.applearningac_premium.ads;

import android.content.Context;

import dictionary.english.applearningac_premium.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial {

    public static AdMobInterstitial instance;
    private InterstitialAd          interstitial;
    private InterstitialAdListener listener;
    private boolean              pendingShow = false;

    public static AdMobInterstitial getInstance() {
        if (AdMobInterstitial.instance == null) instance = new AdMobInterstitial();
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitial != null && interstitial.isLoaded();
    }

    private void loadAd() {
        // Returns quietly when no ad exists yet or a request is in flight or already done, so
        // repeated show calls never stack requests.
        if (interstitial == null || interstitial.isLoading() || interstitial.isLoaded()) return;
        // Start loading add.
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
    }


    /**
     * Either shows the ad at once and reports true when it closes, or starts a load and reports
     * false straight away; it never waits for the load to finish.
     */
    public void show(Context context, InterstitialAdListener listener) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context.getApplicationContext());
            interstitial.setAdUnitId(context.getString(R.string.ads_fullsreen_1));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reads the field at close time, so the result goes to whichever caller most
                    // recently triggered a show.
                    AdMobInterstitial.this.listener.onResult(true);
                }
            });
        }
        if (isAdLoaded()) {
            pendingShow = false;
            this.listener = listener;
            interstitial.show();
        } else {
            loadAd();
            listener.onResult(false);
        }
    }


    public  interface InterstitialAdListener {
         void onResult(boolean isSuccess);

   }
}
