/*
 * Last banner fallback, reached from FacebookAdHelper after a Facebook banner error. The
 * constructor initialises the StartApp SDK with the startapp_id resource before creating a
 * StartAppAd, so each new instance repeats that init. loadBanner adds a hidden Banner centred at
 * the bottom of layoutRoot, then shows it and lays layoutContent out above it once an ad arrives.
 */
package dictionary.english.applearningac_premium.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import dictionary.english.applearningac_premium.R;

public class StartAppBanner {
    private Context context;
    private StartAppAd adProvider ;
    public StartAppBanner(Context context) {
        this.context= context;
        StartAppSDK.init(context, context.getResources().getString(R.string.startapp_id), true);
        adProvider = new StartAppAd(context);
    }

    public void loadBanner(final RelativeLayout layoutRoot, final RelativeLayout layoutContent){
        final Banner bar = new Banner(context);
        // Same R.id.adView id as the AdMob banner, which the ABOVE rule in onReceiveAd depends on.
        bar.setId(R.id.adView);
        bar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutRoot.addView(bar, params);

        bar.setBannerListener(new BannerListener() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void onReceiveAd(View view) {
                bar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE, bar.getId());
                layoutContent.setLayoutParams(params);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // Failure only hides the bar. layoutContent keeps the full-parent params that
                // FacebookAdHelper set before calling here, and nothing further is tried.
                bar.setVisibility(View.GONE);
            }
        });
    }
}
