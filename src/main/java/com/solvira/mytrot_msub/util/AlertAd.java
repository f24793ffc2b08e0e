/*
 * Shows a translucent dialog that fills itself with one Google native ad once it loads, wiring
 * separate listener objects that read this instance's public fields. showAlert stores the context
 * and views first, because AlertAdNativeAdListener later reads mContext, _adLoader, _adNativeView
 * and _btnClose when the ad arrives.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Fields shared with the AlertAd listeners that load and show a native ad dialog.
 */
public class AlertAd extends Alert {

    public AdRequest _adRequest = null;
    public String _ad_id = "";
    public AdLoader _adLoader = null;
    public Context mContext;
    public ImageButton _btnClose = null;
    public TemplateView _adNativeView = null;

    /**
     * Native-ad dialog: the template and its close button stay hidden until an ad arrives
     * (AlertAdNativeAdListener); close (AlertAdCloseListener) or cancel (AlertAdCancelListener)
     * reports -1.
     */
    public void showAlert(Context context) {
        // Each call overwrites the shared fields, so a late ad callback updates only the most
        // recent dialog's views.
        mContext = context;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_ad);

        _btnClose = dialog.findViewById(R.id.btnClose);
        _adNativeView = dialog.findViewById(R.id.adNativeView);
        _btnClose.setVisibility(View.GONE);
        _adNativeView.setVisibility(View.GONE);

        _btnClose.setOnClickListener(new AlertAdCloseListener(this, dialog));
        dialog.setOnCancelListener(new AlertAdCancelListener(this));
        dialog.setCancelable(true);

        _ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        _adRequest = new AdRequest.Builder().build();
        // Initialization and the ad request start together; loading does not wait for
        // AlertAdInitListener.
        MobileAds.initialize(context, new AlertAdInitListener(this));
        _adLoader = new AdLoader.Builder(context, _ad_id)
                .forUnifiedNativeAd(new AlertAdNativeAdListener(this))
                .build();
        // Requests a single ad (count 1), then shows the dialog at once without waiting for the
        // result.
        _adLoader.loadAds(_adRequest, 1);

        dialog.show();
    }
}
