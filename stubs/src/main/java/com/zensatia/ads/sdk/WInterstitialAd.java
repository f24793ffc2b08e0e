// Stand-in for the zensatia (wad) ad SDK's full-screen ad (com.zensatia.ads.sdk): a load reports a
// blank ad on the main looper; a shown ad closes at once. It fetches nothing.
package com.zensatia.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WInterstitialAd {
    private Listener listener;

    public WInterstitialAd(Context context, String adUnitId) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }

    public interface Listener {
        void onAdLoaded();

        void onAdClosed();
    }
}
