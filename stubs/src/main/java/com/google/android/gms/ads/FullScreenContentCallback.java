// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads): the
// callbacks of a shown full-screen ad (the app-open ad); each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
