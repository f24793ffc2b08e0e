// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads): a plain view that
// fetches nothing. A load fills it at once with a blank grey banner, unless the no-fill switch is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isNoFillForTest()) return;
                // A missing size means 50 dp here; the real view throws instead.
                int heightDp = adSize != null ? adSize.getHeight() : 50;
                setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
                setBackgroundColor(Color.LTGRAY);
            }
        });
    }
}
