/*
 * Shows banner ads by reading the saved ad settings on each call and, when they allow it, handing
 * the position id and both wrapper layouts to the ad loader.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.model.Bounds;

public class AdController {
    Context context;
    AdManager adLoader;
    AdRepository settings;
    Bounds adConfig;
    public AdController(Context context) {
        this.context = context;
        settings = new AdRepository(context);
        adLoader = new AdManager(context);
    }
    public void showAd(String position_id, RelativeLayout adWrapTop, RelativeLayout adWrapBottom){
        // Settings are fetched anew on every call rather than once in the constructor.
        adConfig = settings.getAds();
        if(adConfig.getTop()>=1 && adConfig.getBottom()==1){
            adLoader.loadBanner(position_id, adWrapTop, adWrapBottom);
        }
    }
}
