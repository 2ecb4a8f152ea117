// A stand-in for the StartApp SDK's StartAppAd (obfuscated in the first commit as com.d.a.a.c.d_2),
// written for this project (the SDK isn't served here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
