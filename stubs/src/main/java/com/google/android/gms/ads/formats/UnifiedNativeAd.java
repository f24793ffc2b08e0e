// Stand-in for Google Mobile Ads' pre-v20 UnifiedNativeAd (com.google.android.gms.ads.formats): a
// blank native ad with no assets.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
