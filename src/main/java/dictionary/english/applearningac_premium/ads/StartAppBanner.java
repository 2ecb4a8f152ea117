package dictionary.english.applearningac_premium.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.d.a.a.b.c.a_2;
import com.d.a.a.c.d_2;
import com.d.a.a.c.e_2;

import dictionary.english.applearningac_premium.R;

/**
 * Last banner fallback. If it never fills, content stays at full height and no further source is
 * tried.
 */
public class StartAppBanner {
    private Context context;
    private d_2 adProvider ;
    public StartAppBanner(Context context) {
        this.context= context;
        // Runs in the constructor with R.string.startapp_id, so it repeats each time
        // FacebookAdHelper falls back here.
        e_2.a(context, context.getResources().getString(R.string.startapp_id), true);
        adProvider = new d_2(context);
    }

    public void loadBanner(final RelativeLayout layoutRoot, final RelativeLayout layoutContent){
        final a_2 bar = new a_2(context);
        bar.setId(R.id.adView);
        bar.setVisibility(View.GONE);

        // Width is WRAP_CONTENT here, and the params are passed to addView instead of being set on
        // the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutRoot.addView(bar, params);

        bar.setBannerListener(new com.d.a.a.b.c.c() {
            @Override
            public void c(View view) {

            }

            @Override
            public void a(View view) {
                bar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Content is placed above the bar by its id, the same layout the AdMob banner uses
                // on success.
                params.addRule(RelativeLayout.ABOVE, bar.getId());
                layoutContent.setLayoutParams(params);
            }

            @Override
            public void b(View view) {
                // Only hides the bar; layoutContent keeps whatever params it last had.
                bar.setVisibility(View.GONE);
            }
        });
    }
}
