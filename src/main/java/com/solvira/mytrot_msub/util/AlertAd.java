package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.widget.ImageButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Fields shared with the AlertAd$ listeners that load and show a native ad dialog.
 */
public class AlertAd extends Alert {

    public AdRequest _adRequest = null;
    public String _ad_id = "";
    public AdLoader _adLoader = null;
    public Context mContext;
    public ImageButton _btnClose = null;
    public TemplateView _adNativeView = null;

}
