// Stand-in for ironSource's IronSource (com.ironsource.mediationsdk): fetches nothing. Interstitial
// and rewarded loads report a blank ad on the main looper; a shown ad closes at once (a rewarded one
// reports its reward first). The activity lifecycle hooks have nothing to track.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL,
        BANNER
    }

    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sInterstitialListener != null) sInterstitialListener.onInterstitialAdReady();
            }
        });
    }

    /**
     * Here a show closes at once even with no ad loaded, for interstitials and rewarded videos
     * alike; the ironSource SDK instead reports a show failure when no ad is ready.
     */
    public static void showInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sInterstitialListener != null) sInterstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void loadRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sRewardedVideoListener != null) sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sRewardedVideoListener == null) return;
                sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                sRewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
