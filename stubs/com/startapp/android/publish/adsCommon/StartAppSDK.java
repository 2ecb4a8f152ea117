// A stand-in for the StartApp SDK's StartAppSDK (obfuscated in the first commit as com.d.a.a.c.e_2),
// written for this project (the SDK isn't served here). Nothing to set up: no network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean enableReturnAds) {
    }
}
