/*
 * Called when AlertAd's loader delivers a native ad: it reveals the template and close button,
 * gives the template a white main background, and binds the ad. It reads the views, loader and
 * context through the AlertAd fields set in showAlert.
 */
package com.solvira.mytrot_msub.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.solvira.mytrot_msub.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AlertAdNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AlertAd alertAd;

    public AlertAdNativeAdListener(AlertAd alertAd) {
        this.alertAd = alertAd;
    }

    @Override // com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        alertAd._adLoader.isLoading();
        // The views are revealed only while the loader still reports isLoading() as true;
        // otherwise the ad is not shown and the dialog stays empty.
        if (alertAd._adLoader.isLoading()) {
            alertAd._adNativeView.setVisibility(View.VISIBLE);
            alertAd._btnClose.setVisibility(View.VISIBLE);
            try {
                ColorDrawable white = new ColorDrawable();
                white.setColor(alertAd.mContext.getResources().getColor(R.color.white));
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(white).build();
                alertAd._adNativeView.setStyles(styles);
                alertAd._adNativeView.setNativeAd(unifiedNativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
