package com.solvira.mytrot_msub.widget;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Initialization listener. Completion is ignored, and the ad load is started separately.
 */
public class ItemNativeAd$1 implements OnInitializationCompleteListener {
	public final ItemNativeAd this$0;

	public ItemNativeAd$1(ItemNativeAd itemNativeAd) {
		this.this$0 = itemNativeAd;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
	}
}
