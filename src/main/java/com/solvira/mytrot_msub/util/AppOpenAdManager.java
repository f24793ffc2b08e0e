package com.solvira.mytrot_msub.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad, made once by MyTrotApp. It loads an ad as soon as it is made, keeps track of the
 * activity in front (the second constructor argument, or null to wait for the first one), and
 * AtvIntro shows the loaded ad through showAdIfAvailable. After an ad is dismissed the next one
 * is loaded.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    public static class Builder {
        public Application application;
        public String adUnitId;

        public Builder(Application application, String adUnitId) {
            this.application = application;
            this.adUnitId = adUnitId;
        }
    }

    public Application mApplication;
    public String mAdUnitId;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    public boolean isLoadingAd = false;
    /**
     * isShowingAd is true from show until dismissal.
     */
    public boolean isShowingAd = false;

    public AppOpenAdManager(Builder builder, Activity activity) {
        mApplication = builder.application;
        mAdUnitId = builder.adUnitId;
        currentActivity = activity;
        // Registering first keeps currentActivity updated from the start.
        mApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        // One load at a time; a loaded, unshown ad is kept, not replaced.
        if (isLoadingAd || appOpenAd != null) return;
        isLoadingAd = true;
        AppOpenAd.load(mApplication, mAdUnitId, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        // On failure appOpenAd stays null, so the next fetchAd or
                        // showAdIfAvailable retries.
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Shows the loaded ad over the activity in front and passes its callbacks on. With no ad
     * loaded nothing is reported (AtvIntro's timer goes on without it) and a load is started.
     */
    public void showAdIfAvailable(final FullScreenContentCallback fullScreenContentCallback) {
        // While an ad is on screen appOpenAd is still set, so fetchAd here returns at once.
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        isShowingAd = true;
        // Only the showed and dismissed events reach the caller's callback.
        appOpenAd.show(currentActivity, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped first; otherwise the fetchAd below would return without
                // loading.
                appOpenAd = null;
                isShowingAd = false;
                fullScreenContentCallback.onAdDismissedFullScreenContent();
                fetchAd();
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the front activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field, so destroying an older one keeps the current
        // activity.
        if (currentActivity == activity) currentActivity = null;
    }
}
