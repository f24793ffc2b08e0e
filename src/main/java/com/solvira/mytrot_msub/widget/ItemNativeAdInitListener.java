/*
 * Completion callback for Mobile Ads initialization. It keeps a reference to the owning
 * ItemNativeAd, but its body is empty, so completion triggers nothing.
 */
package com.solvira.mytrot_msub.widget;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ItemNativeAdInitListener implements OnInitializationCompleteListener {
	public final ItemNativeAd itemNativeAd;

	public ItemNativeAdInitListener(ItemNativeAd itemNativeAd) {
		this.itemNativeAd = itemNativeAd;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
	}
}
