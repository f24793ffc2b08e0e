// Stand-in for ironSource's RewardedVideoListener (com.ironsource.mediationsdk.sdk).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.model.Placement;

/**
 * Holds three callbacks; ironSource's interface also declares open, start, end, click and
 * show-failure ones.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdClosed();
}
