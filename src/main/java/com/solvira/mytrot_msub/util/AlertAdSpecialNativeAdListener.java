/*
 * Puts a loaded native ad into the owner's template view with a white background, but only if the
 * owner's loader still reports loading when the callback runs.
 */
package com.solvira.mytrot_msub.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.solvira.mytrot_msub.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AlertAdSpecialNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialNativeAdListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        owner._adLoader.isLoading();

        if (owner._adLoader.isLoading()) {
            // _is_auto_view starts true and is cleared by the reload listener, so a reloaded ad
            // replaces the template's content without reopening the panels; the reveal listener
            // shows _baseAd_Native later.
            if (owner._is_auto_view) {
                owner._baseAd_body.setVisibility(View.VISIBLE);
                owner._baseAd_00.setVisibility(View.GONE);
                if (owner._adNativeView != null) owner._adNativeView.setVisibility(View.VISIBLE);
                if (owner._btnClose != null) owner._btnClose.setVisibility(View.VISIBLE);
                if (owner._baseAd_Native != null) owner._baseAd_Native.setVisibility(View.VISIBLE);
                // _no stays -1 until a ready response sets it, so the unwrap prompt replaces the
                // text only once a game number exists.
                if (owner._no > 0) {
                    owner._txtDesc01.setText("터치해서 선물 포장을 뜯어주세요.");
                    owner._txtDesc02.setText("");
                }
            }
            // Any exception here, such as a null _adNativeView, is only printed, and the ad is
            // left unattached.
            try {
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(owner.mContext.getResources().getColor(R.color.white));
                NativeTemplateStyle nativeTemplateStyle = new NativeTemplateStyle();
                nativeTemplateStyle.mainBackgroundColor = colorDrawable;
                owner._adNativeView.setStyles(nativeTemplateStyle);
                owner._adNativeView.setNativeAd(unifiedNativeAd);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
