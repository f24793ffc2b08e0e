// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): starts nothing and fetches
// nothing. It also holds the stand-in's one no-fill switch, which only a test's own call sets.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static boolean sNoFill = false;

    /**
     * Stand-in switch for tests: while true, every load of the Google ad stand-ins (banner,
     * interstitial, rewarded, app-open, native) reports no fill. Nothing but a test sets it.
     */
    public static void setNoFillForTest(boolean noFill) {
        sNoFill = noFill;
    }

    public static boolean isNoFillForTest() {
        return sNoFill;
    }

    /** Reports completion on the main looper, with no mediation adapters. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /** The older form with an app id: there is nothing to start and nothing to report. */
    public static void initialize(Context context, String applicationId) {
    }
}
