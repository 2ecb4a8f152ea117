// A stand-in for the StartApp SDK's BannerListener (obfuscated in the first commit as
// com.d.a.a.b.c.c), written for this project (the SDK isn't served here).
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
