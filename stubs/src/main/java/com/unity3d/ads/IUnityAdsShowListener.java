// Stand-in for Unity Ads' IUnityAdsShowListener (com.unity3d.ads).
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
