// Stand-in for Cauly's CaulyInterstitialAdListener (com.fsn.cauly).
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {
    void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd);

    void onClosedInterstitialAd(CaulyInterstitialAd ad);
}
