// Stand-in for ironSource's InterstitialListener (com.ironsource.mediationsdk.sdk).
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdClosed();
}
