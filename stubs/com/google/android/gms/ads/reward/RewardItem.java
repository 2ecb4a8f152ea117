// A stand-in for Google Mobile Ads' RewardItem, written for this project (the SDK isn't served here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
