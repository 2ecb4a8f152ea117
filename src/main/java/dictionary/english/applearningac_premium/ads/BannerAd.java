package dictionary.english.applearningac_premium.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class BannerAd {
    public static BannerAd instance;
    private InterstitialAd interstitial;
    private BannerAdListener listener;
    private boolean pendingShow = false;

    /**
     * Lazily created singleton. It is not synchronized, so callers are assumed to use one thread.
     */
    public static BannerAd getInstance() {
        if (BannerAd.instance == null) instance = new BannerAd();
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    private void loadAd() {
        if (interstitial == null || interstitial.isAdLoaded()) return;
        interstitial.loadAd();
    }

    /**
     * When nothing is loaded, this starts a load and calls onAdClosed at once, so callers treat
     * "not shown" the same as "closed".
     */
    public void show(Context context, BannerAdListener listener) {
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
