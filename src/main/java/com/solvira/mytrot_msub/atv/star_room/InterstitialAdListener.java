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
        if (info._interstitialAd != null) {
            info._interstitialAd.show();
        }

        String downloadUrl = MediaSessionCompat.getStringUrl(info._json, "img01");
        info.new ImageDownload().execute(downloadUrl);
        dialog.hide();  // 다운로드 로딩창 없애기
    }

    @Override
    public void onAdFailedToLoad(int i) {
        info._interstitialAd = null;
        if (info._interstitialAd != null) {
            info._interstitialAd.show();
        }

        String downloadUrl = MediaSessionCompat.getStringUrl(info._json, "img01");
        info.new ImageDownload().execute(downloadUrl);

        //팝업은 Ready 상태가 아니면 일단 재시도 해 봄.

        final Dialog dialog2 = MediaSessionCompat.show(info, null);
        info._interstitialAd = null;
        info._interstitialAd = new InterstitialAd(info);
        info._interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        info._interstitialAd.loadAd(new AdRequest.Builder().build());
        info._interstitialAd.setAdListener(new InterstitialAdListener(info, dialog2));
        dialog.hide();  // 다운로드 로딩창 없애기
    }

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
