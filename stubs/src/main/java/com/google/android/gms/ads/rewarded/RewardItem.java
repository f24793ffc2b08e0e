// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded): the reward a
// rewarded ad reports; the app decides the reward itself, so it reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * It has no getType or getAmount, unlike the real RewardItem.
 */
public interface RewardItem {
}
