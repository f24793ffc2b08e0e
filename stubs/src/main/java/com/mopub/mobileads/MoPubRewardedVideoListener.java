// Stand-in for MoPub's MoPubRewardedVideoListener (com.mopub.mobileads).
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

/**
 * Declares three callbacks; MoPub's interface also has load-failure, start, playback-error and
 * click ones.
 */
public interface MoPubRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);

    void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward);

    void onRewardedVideoClosed(String adUnitId);
}
