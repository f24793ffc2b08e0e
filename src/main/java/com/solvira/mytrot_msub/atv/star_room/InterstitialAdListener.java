/*
 * Drives the image save from the interstitial ad's callbacks: whether the ad loads or fails, the
 * post's img01 URL is saved through ImageDownload and the loading dialog closes. Only a loaded ad
 * is shown, just before the save starts.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.media.session.MediaSessionCompat;

public class InterstitialAdListener extends AdListener {
    private final AtvStarRoomInfo info;
    private final Dialog dialog;

    public InterstitialAdListener(AtvStarRoomInfo info, Dialog dialog) {
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown first, and the save runs in the background alongside it.
        if (info._interstitialAd != null) {
            info._interstitialAd.show();
        }

        // Both the loaded and failed paths read img01 from the current _json.
        String downloadUrl = MediaSessionCompat.getStringUrl(info._json, "img01");
        info.new ImageDownload().execute(downloadUrl);
        MediaSessionCompat.dismiss(dialog);  // 다운로드 로딩창 없애기
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed ad is cleared, so the download continues without showing any ad.
        info._interstitialAd = null;
        if (info._interstitialAd != null) {
            info._interstitialAd.show();
        }

        String downloadUrl = MediaSessionCompat.getStringUrl(info._json, "img01");
        info.new ImageDownload().execute(downloadUrl);
        MediaSessionCompat.dismiss(dialog);  // 다운로드 로딩창 없애기
    }

    /**
     * The remaining ad callbacks are intentionally empty; nothing in the save flow depends on
     * them.
     */
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
    }
}
