/*
 * Hosts a native ad template that stays hidden until an ad arrives. If SPUtil reports no
 * ad-removal item, init starts Mobile Ads, builds a loader and requests ads. The loader's loaded
 * callback, ItemNativeAdLoadedListener, styles, fills and reveals the template. Otherwise nothing
 * is requested and the template stays hidden.
 */
package com.solvira.mytrot_msub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;

import org.json.JSONObject;

public class ItemNativeAd extends LinearLayout {
	public TemplateView _adNativeView = null;
	public AdRequest _adRequest = null;
	public String _ad_id = "";
	public AdLoader _adLoader = null;

	public ItemNativeAd(Context context) {
		super(context);
		init();
	}

	public ItemNativeAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		inflate(getContext(), R.layout.item_native_ad, this);

		_adNativeView = findViewById(R.id.adNativeView);
		// Hidden first so an empty slot is never shown; only the loaded listener makes it visible.
		_adNativeView.setVisibility(GONE);

		boolean is_have_ad_remove_item = SPUtil.getInstance().getIsHaveAdRemoveItem(getContext());
		if (!is_have_ad_remove_item) {
			_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
			_adRequest = new AdRequest.Builder().build();

			// The init listener's callback is empty, so the loading below does not wait for
			// initialization to complete.
			MobileAds.initialize(getContext(), new ItemNativeAdInitListener(this));

			_adLoader = new AdLoader.Builder(getContext(), _ad_id)
					.forUnifiedNativeAd(new ItemNativeAdLoadedListener(this))
					.withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false)
							.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
							.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE).build())
					.build();

			// Asks for up to two ads. Each ad that arrives is bound into the same template view,
			// so a later ad replaces an earlier one.
			_adLoader.loadAds(_adRequest, 2);
		}
	}

	public void setData(JSONObject json) {

	}
}
