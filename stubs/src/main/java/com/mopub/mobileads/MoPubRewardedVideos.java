// Stand-in for MoPub's MoPubRewardedVideos (com.mopub.mobileads): a load reports a blank ad on the
// main looper; a shown ad reports its reward and closes at once.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) sListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener == null) return;
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                sListener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
