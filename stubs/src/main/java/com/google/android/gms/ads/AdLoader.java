// Stand-in for Google Mobile Ads' pre-v20 AdLoader (com.google.android.gms.ads) for unified native
// ads: loadAds reports the asked number of blank native ads on the main looper (none while the
// no-fill switch is set). isLoading() is true from loadAds until those callbacks have run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private boolean loading = false;

    private AdLoader(Builder builder) {
        this.listener = builder.listener;
    }

    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no fill nothing is called here; the real loader reports the failure through
                // its AdListener.
                if (!MobileAds.isNoFillForTest() && listener != null) {
                    for (int i = 0; i < maxNumberOfAds; i++) {
                        listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                    }
                }
                loading = false;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
