package com.solvira.mytrot_msub.widget;

import android.graphics.drawable.ColorDrawable;

import com.solvira.mytrot_msub.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ItemNativeAd$2 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	public final ItemNativeAd this$0;

	public ItemNativeAd$2(ItemNativeAd itemNativeAd) {
		this.this$0 = itemNativeAd;
	}

	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
		// Every loaded ad is displayed, the last one also after the loader has finished loading.
		this.this$0._adNativeView.setVisibility(0);
		try {
			ColorDrawable colorDrawable = new ColorDrawable();
			colorDrawable.setColor(this.this$0.getContext().getResources().getColor(R.color.white));
			NativeTemplateStyle nativeTemplateStyle = new NativeTemplateStyle();
			nativeTemplateStyle.mainBackgroundColor = colorDrawable;
			// Styles are applied before the ad is set, so the white background is in place
			// when the template binds its content.
			this.this$0._adNativeView.setStyles(nativeTemplateStyle);
			this.this$0._adNativeView.setNativeAd(unifiedNativeAd);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
