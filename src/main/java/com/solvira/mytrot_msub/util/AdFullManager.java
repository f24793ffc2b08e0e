/*
 * Loads, tracks and shows full-screen and reward ads across several ad SDKs and turns a watched
 * ticket ad into free vote tickets on the server. loadAd starts one load per kind and registers
 * callbacks that feed onAdReady, onAdNoFill and onAdClose, which keep _loadingAds and _readyAds in
 * step so no kind is loaded twice at once. showAd removes the first ready kind of an order and
 * shows it. Closing it calls onAdClose, which reloads that kind. When the ad was a ticket ad and
 * counted as watched, onAdClose also calls callApi_vote_put_ticket_ad and then
 * callApi_vote_my_vote_ticket_info, whose data reaches the static listener through
 * setVotePointSync.
 */
package com.solvira.mytrot_msub.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.zensatia.ads.sdk.WInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The app's full-screen ad coordinator, one per AtvBase screen. It loads the full-screen and reward
 * ads named (as Constants.enum_ad names) in the server's orders ad_full_seq / ad_reward_seq
 * (SPU_K_AD_SEQ_FULL_ARRAY / SPU_K_AD_SEQ_REWARD_ARRAY; cauly_full and wad_full only while
 * use_cauly_yn / use_wad_yn are "Y"), counts the ready ones and shows the first ready one in order.
 * When a shown ad closes, both completion listeners are called and that kind is loaded again.
 * A full-screen kind that gets no fill takes the next house banner of banner_full_list instead
 * (AlertAdHouse). Availability goes to the static _onAdFullManagerListener through setActiveAdText.
 */
public class AdFullManager {

    /**
     * Ad unit and placement ids passed to each SDK's load call in loadAd; the two Unity names go
     * to UnityAds.load, and the MoPub reward id also returns as the ready value that showAd hands
     * to showRewardedVideo.
     */
    public static final String AD_ID_G_FULL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String AD_ID_G_REWARD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String AD_ID_UNITY_FULL = "video";
    public static final String AD_ID_UNITY_REWARD = "rewardedVideo";
    public static final String AD_ID_WAD_FULL = "YOUR_WSDK_FULL_UNIT_ID";
    public static final String AD_ID_MOPUB_FULL = "YOUR_MOPUB_FULL_AD_UNIT_ID";
    public static final String AD_ID_MOPUB_REWARD = "YOUR_MOPUB_REWARD_AD_UNIT_ID";

    /**
     * mActivity is used where an SDK or dialog needs an Activity (Cauly request, MoPub
     * interstitial, reward, Unity and house ad display); mContext serves prefs, SDK objects and
     * toasts.
     */
    public Activity mActivity;
    public Context mContext;

    /**
     * Both are called on every close, after the ticket step; the mission listener has no setter
     * here and is assigned through the public field.
     */
    public InterfaceSet.OnAdCompleteListener _onAdCompleteListener = null;
    public InterfaceSet.OnAdCompleteListener _onAdCompleteMissionListener = null;
    // static: the screen that set it last gets the availability and reward reports
    public static InterfaceSet.OnAdFullManagerListener _onAdFullManagerListener = null;

    // ready ads by kind: the network's ad object (or its placement id), or a house banner JSONObject
    public HashMap<Constants.enum_ad, Object> _readyAds = new HashMap<Constants.enum_ad, Object>();
    /**
     * Kinds whose load has started and has not yet reported ready or no-fill; loadAd returns early
     * for these, so repeated init calls do not stack duplicate requests.
     */
    public HashSet<Constants.enum_ad> _loadingAds = new HashSet<Constants.enum_ad>();

    // show(AdSize) sets _isTicketAd: when that ad closes watched, the free tickets are requested
    public boolean _isTicketAd = false;
    /**
     * Set in showAd to true for kinds whose name lacks "reward", or later by a reward callback;
     * onAdClose reads it only when _isTicketAd is set.
     */
    public boolean _isRewardEarned = false;

    public AdFullManager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void setOnAdCompleteListener(InterfaceSet.OnAdCompleteListener listener) {
        _onAdCompleteListener = listener;
    }

    public void setOnAdFullManagerListener(InterfaceSet.OnAdFullManagerListener listener) {
        _onAdFullManagerListener = listener;
    }

    /**
     * Same assignment as setOnAdFullManagerListener; because the field is static, it replaces the
     * listener seen by every instance.
     */
    public void listener(InterfaceSet.OnAdFullManagerListener listener) {
        _onAdFullManagerListener = listener;
    }

    // 설정된 광고 순서 (cauly, wad 는 사용 설정이 Y 일 때만)
    public List<Constants.enum_ad> getAdSeq(String key) {
        // Builds an order from a JSON array of kind names stored in the "spu.pn.sys" prefs; the
        // first occurrence of a kind keeps its position.
        List<Constants.enum_ad> seq = new ArrayList<Constants.enum_ad>();
        JSONArray jaSeq = SPUtil.getInstance().readJSONArray(mContext, "spu.pn.sys", key);
        for (int i = 0; i < jaSeq.length(); i++) {
            Constants.enum_ad ad;
            try {
                // A name that matches no enum_ad constant throws and is skipped, so an unknown
                // name does not break the rest of the order.
                ad = Constants.enum_ad.valueOf(jaSeq.optString(i));
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (ad == Constants.enum_ad.cauly_full && !SPUtil.getInstance().getUseCaulyYn(mContext).equals("Y")) continue;
            if (ad == Constants.enum_ad.wad_full && !SPUtil.getInstance().getUseWadYn(mContext).equals("Y")) continue;
            // Example: ["g_full_screen","cauly_full","g_full_screen"] with use_cauly_yn "N" gives
            // [g_full_screen]; none is never added.
            if (ad != Constants.enum_ad.none && !seq.contains(ad)) seq.add(ad);
        }
        return seq;
    }

    public List<Constants.enum_ad> getAdSeq(String firstKey, String thenKey) {
        // Example: full order [g_full_screen, iron_full] and reward order [g_reward, iron_full]
        // give [g_full_screen, iron_full, g_reward].
        List<Constants.enum_ad> seq = getAdSeq(firstKey);
        for (Constants.enum_ad ad : getAdSeq(thenKey)) {
            if (!seq.contains(ad)) seq.add(ad);
        }
        return seq;
    }

    /** none loads every kind of both orders; another kind loads that kind. */
    public void initAd(Constants.enum_ad ad) {
        // The use_cauly_yn / use_wad_yn checks live in getAdSeq, so a kind passed here directly is
        // loaded without them.
        if (ad != Constants.enum_ad.none) {
            loadAd(ad);
            return;
        }
        // Because loadAd skips ready and loading kinds, calling this again only starts the kinds
        // still missing.
        for (Constants.enum_ad seqAd : getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY", "SPU_K_AD_SEQ_REWARD_ARRAY")) {
            loadAd(seqAd);
        }
    }

    /**
     * Same as initAd, but with none it loads only the kinds of the full-screen order.
     */
    public void initAd_Only_Interstitial(Constants.enum_ad ad) {
        if (ad != Constants.enum_ad.none) {
            loadAd(ad);
            return;
        }
        for (Constants.enum_ad seqAd : getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY")) {
            loadAd(seqAd);
        }
    }

    /**
     * Counts every ready entry, including kinds not in either current order and house banners
     * stored under a no-fill kind.
     */
    public int canShowAdCount() {
        return _readyAds.size();
    }

    /** Ready full-screen ads; with isLoad, the full-screen kinds are loaded when none is ready. */
    public int canShowAdCount_Interstitial(boolean isLoad) {
        // Only kinds in the full-screen order are counted; a ready reward ad adds nothing here.
        int count = 0;
        for (Constants.enum_ad ad : getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY")) {
            if (_readyAds.containsKey(ad)) count++;
        }
        // Loads finish later through callbacks, so with isLoad and nothing ready this call still
        // returns 0.
        if (isLoad && count < 1) initAd_Only_Interstitial(Constants.enum_ad.none);
        return count;
    }

    /**
     * Full-screen kinds are tried first, then reward kinds not already tried.
     */
    public void showAdOrder() {
        showAd(getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY", "SPU_K_AD_SEQ_REWARD_ARRAY"));
    }

    public void showAdOrder_Interstitial() {
        showAd(getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY"));
    }

    /**
     * Reward kinds are tried first, then the remaining full-screen kinds.
     */
    public void showAdOrderReward() {
        showAd(getAdSeq("SPU_K_AD_SEQ_REWARD_ARRAY", "SPU_K_AD_SEQ_FULL_ARRAY"));
    }

    /** 무료 투표권: a reward ad (else a full-screen one); once watched, the tickets go to the server. */
    public void show(AdSize adSize) {
        // Set before showing so the onAdClose of whichever ad appears, house banner included,
        // knows to request tickets.
        _isTicketAd = true;
        if (!showAd(getAdSeq("SPU_K_AD_SEQ_REWARD_ARRAY", "SPU_K_AD_SEQ_FULL_ARRAY"))) {
            // Cleared when nothing was shown, so a later unrelated close does not request tickets.
            _isTicketAd = false;
            Alert.toast(mContext, mContext.getString(R.string.alert_ad_no_fill), 2);
            // Starts loads for every kind of both orders so a later attempt can find one ready.
            initAd(Constants.enum_ad.none);
        }
    }

    public void setActiveAdText(Constants.enum_ad ad, boolean isActive) {
        if (_onAdFullManagerListener != null) _onAdFullManagerListener.setActiveAdText(ad, isActive);
    }

    /**
     * Clears the loading mark before storing the ready value, so the kind counts as ready and no
     * longer as loading.
     */
    public void onAdReady(Constants.enum_ad ad, Object readyAd) {
        _loadingAds.remove(ad);
        _readyAds.put(ad, readyAd);
        setActiveAdText(ad, true);
    }

    public void onAdNoFill(Constants.enum_ad ad) {
        // Freeing the loading slot lets a later loadAd retry this kind.
        _loadingAds.remove(ad);
        // 전면 광고가 없으면 하우스 전면 배너로 대신한다
        if (getAdSeq("SPU_K_AD_SEQ_FULL_ARRAY").contains(ad)) {
            // Takes the banner at index 0 of the house banner list and stores it under the network
            // kind, so showAd meets a JSONObject and opens AlertAdHouse instead of the SDK.
            JSONObject banner = MediaSessionCompat.getJSONObject(SPUtil.getInstance().getAdBannerFullList(mContext), 0);
            if (banner != null) {
                onAdReady(ad, banner);
                return;
            }
        }
        // Reward kinds and full-screen kinds without a banner end here, neither ready nor loading
        // until loadAd is called again.
        setActiveAdText(ad, false);
    }

    public void onAdClose(Constants.enum_ad ad) {
        // The flag is cleared before the server call, so one shown ticket ad requests tickets at
        // most once.
        if (_isTicketAd) {
            _isTicketAd = false;
            // A reward ad closed before its reward callback leaves _isRewardEarned false, so no
            // tickets are requested.
            if (_isRewardEarned) callApi_vote_put_ticket_ad();
        }
        // Read into locals first, so if the first listener's onAdClose replaces a field, the
        // second call still goes to the listener current at close time.
        InterfaceSet.OnAdCompleteListener listener = _onAdCompleteListener;
        InterfaceSet.OnAdCompleteListener missionListener = _onAdCompleteMissionListener;
        if (listener != null) listener.onAdClose();
        if (missionListener != null) missionListener.onAdClose();
        // showAd already removed the kind from _readyAds, so this reload is not skipped unless a
        // load of it is already running.
        loadAd(ad);
    }

    public void loadAd(final Constants.enum_ad ad) {
        // none is never loaded; kinds already ready or loading return at once.
        if (ad == Constants.enum_ad.none || _readyAds.containsKey(ad) || _loadingAds.contains(ad)) return;
        // Marked before the SDK call, since the load callbacks arrive later and clear the mark.
        _loadingAds.add(ad);
        switch (ad) {
            case g_full_screen: {
                // A new object per load; its listener covers load, failure and close, so the same
                // object reports onAdClose after showAd shows it.
                final InterstitialAd interstitialAd = new InterstitialAd(mContext);
                interstitialAd.setAdUnitId(AD_ID_G_FULL);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdReady(ad, interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onAdNoFill(ad);
                    }

                    @Override
                    public void onAdClosed() {
                        onAdClose(ad);
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
                break;
            }
            case g_reward:
            case g_reward_full: {
                // Both reward kinds load the same unit id; their close is handled by the callback
                // given in showAd, since this load callback has no close event.
                final RewardedAd rewardedAd = new RewardedAd(mContext, AD_ID_G_REWARD);
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        onAdReady(ad, rewardedAd);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        onAdNoFill(ad);
                    }
                });
                break;
            }
            case unityAds_full:
            case unityAds_reward:
                // Only the loaded event is handled; the ready value is the placement id string
                // that showAd casts to String.
                UnityAds.load(ad == Constants.enum_ad.unityAds_full ? AD_ID_UNITY_FULL : AD_ID_UNITY_REWARD, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        onAdReady(ad, placementId);
                    }
                });
                break;
            case cauly_full: {
                CaulyInterstitialAd caulyAd = new CaulyInterstitialAd();
                caulyAd.setInterstialAdListener(new CaulyInterstitialAdListener() {
                    @Override
                    public void onReceiveInterstitialAd(CaulyInterstitialAd interstitialAd, boolean isChargeableAd) {
                        onAdReady(ad, interstitialAd);
                    }

                    @Override
                    public void onClosedInterstitialAd(CaulyInterstitialAd interstitialAd) {
                        onAdClose(ad);
                    }
                });
                // Cauly needs the Activity for its request; the ad object delivered to the
                // callback is what gets stored and later shown.
                caulyAd.requestInterstitialAd(mActivity);
                break;
            }
            case wad_full: {
                final WInterstitialAd wadAd = new WInterstitialAd(mContext, AD_ID_WAD_FULL);
                wadAd.setListener(new WInterstitialAd.Listener() {
                    @Override
                    public void onAdLoaded() {
                        onAdReady(ad, wadAd);
                    }

                    @Override
                    public void onAdClosed() {
                        onAdClose(ad);
                    }
                });
                wadAd.load();
                break;
            }
            case iron_full:
                // The interstitial listener is set on the IronSource class, not on an ad object,
                // so the kind itself is stored as the ready value.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        onAdReady(ad, ad);
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        onAdClose(ad);
                    }
                });
                IronSource.loadInterstitial();
                break;
            case iron_reward:
                IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean available) {
                        // Only a change to available marks the kind ready; a change to unavailable
                        // leaves any stored entry in place.
                        if (available) onAdReady(ad, ad);
                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        // Reward reported by IronSource; onAdClose then sees the flag when this ad
                        // was a ticket ad.
                        _isRewardEarned = true;
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        onAdClose(ad);
                    }
                });
                IronSource.loadRewardedVideo();
                break;
            case mopub_full: {
                MoPubInterstitial mopubAd = new MoPubInterstitial(mActivity, AD_ID_MOPUB_FULL);
                mopubAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        onAdReady(ad, interstitial);
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        onAdClose(ad);
                    }
                });
                mopubAd.load();
                break;
            }
            case mopub_reward:
                // The MoPub rewarded listener is also class-wide; the ready value is the ad unit
                // id that showAd passes back to showRewardedVideo.
                MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                    @Override
                    public void onRewardedVideoLoadSuccess(String adUnitId) {
                        onAdReady(ad, adUnitId);
                    }

                    @Override
                    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                        _isRewardEarned = true;
                    }

                    @Override
                    public void onRewardedVideoClosed(String adUnitId) {
                        onAdClose(ad);
                    }
                });
                MoPubRewardedVideos.loadRewardedVideo(AD_ID_MOPUB_REWARD);
                break;
            default:
                // vungle_full, vungle_reward: the app starts no Vungle SDK, so these are never ready
                _loadingAds.remove(ad);
                break;
        }
    }

    /** Shows the first ready ad of the order; false when none is ready. */
    public boolean showAd(List<Constants.enum_ad> order) {
        // Walks the order and shows only the first kind with a ready entry. Example: order
        // [g_full_screen, g_reward] with only g_reward ready skips g_full_screen and shows
        // g_reward.
        for (final Constants.enum_ad ad : order) {
            // Removing before showing keeps the same ad from being shown twice and lets onAdClose
            // reload the kind.
            Object readyAd = _readyAds.remove(ad);
            if (readyAd == null) continue;

            // a full-screen ad has no reward step: watching it is the reward
            _isRewardEarned = !ad.name().contains("reward");
            // The kind is consumed, so its availability is reported off until a new load succeeds.
            setActiveAdText(ad, false);

            // House banners stand in only for full-screen kinds, so _isRewardEarned is already
            // true; closing the dialog goes through onAdClose and reloads the network kind.
            if (readyAd instanceof JSONObject) {
                AlertAdHouse alertAdHouse = new AlertAdHouse();
                alertAdHouse._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int whichButton) {
                        onAdClose(ad);
                    }
                };
                alertAdHouse.showAlert(mActivity, (JSONObject) readyAd);
                return true;
            }

            // Each cast matches the ready value loadAd stored for that kind.
            switch (ad) {
                case g_full_screen:
                    ((InterstitialAd) readyAd).show();
                    break;
                case g_reward:
                case g_reward_full:
                    ((RewardedAd) readyAd).show(mActivity, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            _isRewardEarned = true;
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            onAdClose(ad);
                        }
                    });
                    break;
                case unityAds_full:
                case unityAds_reward:
                    UnityAds.show(mActivity, (String) readyAd, new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            // Only a COMPLETED show sets the flag; for unityAds_full it is already
                            // true from above, while a skipped unityAds_reward stays false.
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) _isRewardEarned = true;
                            onAdClose(ad);
                        }
                    });
                    break;
                case cauly_full:
                    ((CaulyInterstitialAd) readyAd).show();
                    break;
                case wad_full:
                    ((WInterstitialAd) readyAd).show();
                    break;
                case iron_full:
                    // IronSource shows its own loaded interstitial; the stored ready value is not
                    // used here.
                    IronSource.showInterstitial();
                    break;
                case iron_reward:
                    IronSource.showRewardedVideo();
                    break;
                case mopub_full:
                    ((MoPubInterstitial) readyAd).show();
                    break;
                case mopub_reward:
                    MoPubRewardedVideos.showRewardedVideo((String) readyAd);
                    break;
                default:
                    break;
            }
            return true;
        }
        // No kind of the order was ready; show(AdSize) reacts to this with a toast and a reload.
        return false;
    }

    // 광고 시청 보상: 투표권 지급 후 투표권, 포인트 정보를 받아 화면에 알린다
    public void callApi_vote_put_ticket_ad() {
        // Ticket and point amounts are read straight from the "spu.pn.sys" prefs.
        SharedPreferences spuSys = mContext.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
        int amount = spuSys.getInt("SPU_K_AD_TICKET_AMOUNT", -1);
        // The stored amount is -1 when missing; any value below 1 falls back to SPUtil's ticket
        // amount, so a stored 0 also falls back.
        if (amount < 1) amount = SPUtil.getInstance().getAmountTicketAd(mContext);
        final int amountTicketAd = amount;
        // The stored float is widened to double and is -1 when missing; it is not sent here, only
        // passed on to setVotePointSync.
        final double pointAmount = spuSys.getFloat("SPU_K_AD_POINT_AMOUNT", -1);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .vote_put_ticket_ad(SPUtil.getInstance().getUserNoEnc(mContext), amountTicketAd, "");
        // The progress dialog stays up until the request ends and is dismissed in both the
        // response and the failure path.
        final Dialog dialog = MediaSessionCompat.show(mContext, null);
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject result) {
                MediaSessionCompat.dismiss(dialog);
                // A non-zero result code means the server refused; its message is shown when not
                // empty and the ticket info is not refreshed.
                if (resultCode != 0) {
                    if (!FormatUtil.isNullorEmpty(resultMsg)) new Alert().showAlert(mContext, resultMsg);
                    return;
                }
                // Only after a successful grant are the current ticket and point figures fetched,
                // with both amounts carried along for display.
                callApi_vote_my_vote_ticket_info(amountTicketAd, pointAmount);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    /**
     * Runs without a progress dialog, and its result code is not checked before the data is passed
     * on.
     */
    public void callApi_vote_my_vote_ticket_info(final int amountTicketAd, final double pointAmount) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(mContext));
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject result) {
                // The "data" object of the reply goes unchanged to setVotePointSync, with the
                // granted amounts as context.
                JSONObject data = MediaSessionCompat.getJSONObject(result, "data");
                // Reads the static listener at response time, so the screen that set it last
                // receives the figures.
                if (_onAdFullManagerListener != null) {
                    _onAdFullManagerListener.setVotePointSync(data, amountTicketAd, pointAmount);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
