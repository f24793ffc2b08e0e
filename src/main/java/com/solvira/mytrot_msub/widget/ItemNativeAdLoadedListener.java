/*
 * Receives each native ad loaded for an ItemNativeAd. It reveals that item's template view,
 * applies a style with a white main background and binds the ad into it.
 */
package com.solvira.mytrot_msub.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.solvira.mytrot_msub.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ItemNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	public final ItemNativeAd itemNativeAd;

	public ItemNativeAdLoadedListener(ItemNativeAd itemNativeAd) {
		this.itemNativeAd = itemNativeAd;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		// Every loaded ad is displayed, the last one also after the loader has finished loading.
		this.itemNativeAd._adNativeView.setVisibility(View.VISIBLE);
		// Visibility is set before this block. If styling or binding throws, the exception is only
		// printed and the template stays visible.
		try {
			ColorDrawable colorDrawable = new ColorDrawable();
			colorDrawable.setColor(this.itemNativeAd.getContext().getResources().getColor(R.color.white));
			NativeTemplateStyle nativeTemplateStyle = new NativeTemplateStyle();
			nativeTemplateStyle.mainBackgroundColor = colorDrawable;
			this.itemNativeAd._adNativeView.setStyles(nativeTemplateStyle);
			this.itemNativeAd._adNativeView.setNativeAd(unifiedNativeAd);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
