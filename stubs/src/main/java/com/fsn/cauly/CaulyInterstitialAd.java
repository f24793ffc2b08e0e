// Stand-in for Cauly's CaulyInterstitialAd (com.fsn.cauly): a request reports a blank ad on the main
// looper; a shown ad closes at once.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
            }
        });
    }
}
