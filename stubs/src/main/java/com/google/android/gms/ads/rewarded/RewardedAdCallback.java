// Stand-in for Google Mobile Ads' pre-v20 RewardedAdCallback (com.google.android.gms.ads.rewarded):
// the callbacks of a shown rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * It lacks onRewardedAdFailedToShow, which the real callback has.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
