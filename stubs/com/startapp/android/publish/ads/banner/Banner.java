// A stand-in for the StartApp SDK's Banner (obfuscated in the first commit as com.d.a.a.b.c.a_2),
// written for this project (the SDK isn't served here). No network: the banner is a plain "Ad" text
// and reports onReceiveAd on the main looper once made.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Banner extends RelativeLayout {
    private BannerListener bannerListener;

    public Banner(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        addView(text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) bannerListener.onReceiveAd(Banner.this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
