// Stand-in for Google Mobile Ads' pre-v20 RewardedAdLoadCallback (com.google.android.gms.ads.rewarded).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
