/*
 * Shows the start screen. On the first resume it asks the server for a version check, stores the
 * returned config, and then shows an update alert, an app-open ad, or a short delay before moving
 * on. The next screen is AtvVote when an encoded member number is stored and AtvMain otherwise. A
 * "push" bundle from the launching intent is passed along with action "start_from_push". In the ad
 * path, isAdShown, isAdDismissed and isLoadCompleted are shared between the ad callbacks and a
 * 6-second timer, so the screen moves on when the later of the two finishes. When no app-open ad
 * showed, a fallback full-screen ad whose close listener is set in configureListener is used
 * instead.
 */
package com.solvira.mytrot_msub.atv;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import com.solvira.mytrot_msub.MyTrotApp;
import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.common.Constants.enum_ad;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AppOpenAdManager;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvIntro extends AtvBase {
    /**
     * Taken from MyTrotApp in init, so this screen shares the process-wide manager rather than
     * owning one.
     */
    public AppOpenAdManager appOpenAdManager;
    /**
     * Set only by the app-open ad's shown callback; the timer's finish reads it to choose between
     * waiting for the dismissal and taking the fallback path.
     */
    public boolean isAdShown = false;
    /**
     * Set when the app-open ad is closed; the timer's finish moves on only when this is already
     * true.
     */
    public boolean isAdDismissed = false;
    /**
     * Set when the 6-second timer ends. The dismiss callback moves on only when this is already
     * true, so the later of the two events starts the next screen. For example, an ad closed at 4
     * s waits for the timer at 6 s, and an ad closed at 9 s moves on at 9 s.
     */
    public boolean isLoadCompleted = false;
    /**
     * Set once the version check is sent, so a later onResume does not run it again and show a
     * second ad, a second alert or the next screen twice. A failed check clears it, so a later
     * onResume tries again.
     */
    public boolean _isShowAd = false;
    /** The delays and the ad timer of the start; dropped at destroy so they cannot start a screen after it. */
    public Handler _handler = new Handler();
    /**
     * Created inside the delayed runnable, so it stays null when that runnable never ran; hence
     * the null check in onDestroy.
     */
    public CountDownTimer _countDownTimer = null;

    @Override
    public void setView() {
        setView(R.layout.atv_intro);
    }

    @Override
    public void findView() {
    }

    @Override
    public void configureListener() {
        // Runs when the fallback full-screen ad started by showAdOrder is closed. It starts
        // AtvVote, or AtvMain when the encoded member number is null or empty.
        _adFullManager._onAdCompleteListener = new InterfaceSet.OnAdCompleteListener() {
            @Override
            public void onAdClose() {
                String _memberNo = SPUtil.getInstance().getUserNoEnc(AtvIntro.this);
                Intent intent = new Intent(AtvIntro.this, AtvVote.class);
                if(FormatUtil.isNullorEmpty(_memberNo)){
                    intent = new Intent(AtvIntro.this, AtvMain.class);
                }
                intent.setAction("start_app");

                // When the screen was launched with a "push" bundle, it is copied over and the
                // action becomes "start_from_push" so the next screen can tell the two starts
                // apart.
                if(getIntent().getExtras() != null){
                    Bundle _pushBundle = getIntent().getExtras().getBundle("push");
                    if(_pushBundle != null){
                        intent.putExtra("push", _pushBundle);
                        intent.setAction("start_from_push");
                    }
                }

                startActivity(intent);
                finish();
                // Cleared after the screen finishes, so a later close event from the same manager
                // cannot start a second screen.
                _adFullManager._onAdCompleteListener = null;
            }
        };
    }

    /**
     * Set to true when the version check fails and to false when it gets a response.
     */
    public boolean _isCallApiFailed;
    @Override
    public void init() {
        _baseTopTitle.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        // The cast requires the application class to be MyTrotApp; any other Application subclass
        // would throw ClassCastException here.
        appOpenAdManager = ((MyTrotApp)getApplication()).appOpenAdManager;

        // Prepares the fallback full-screen ad manager whose canShowAdCount and showAdOrder the
        // timer consults when no app-open ad appears.
        _adFullManager.initAd(enum_ad.none);

        // A Firebase token is fetched only when none is stored yet, so an existing token is not
        // refreshed here. Until the fetch succeeds, the login report sends an empty token.
        String registKey = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_REGISTKEY", "");
        if(FormatUtil.isNullorEmpty(registKey)) {
            // Passing the activity scopes the success listener to it, so the listener is removed
            // when the activity stops.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(AtvIntro.this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            SPUtil.getInstance().writeString(AtvIntro.this, "spu.pn.sys", "SPU_K_REGISTKEY", newToken); //token
                        }
                    });
        }
    }

    /**
     * Reports login state to the server. With isMoveActivity false it only reports and leaves
     * navigation to the ad flow. When the call fails and navigation waits on it, the network
     * error message is shown.
     */
    public final void callApi_member_login_after(boolean isMoveActivity) {
        // The encoded member number, the fixed values "1" and "MYTROT_MSUB", the installed version
        // and the stored token are sent, in that order.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_login_after(SPUtil.getInstance().getUserNoEnc(this)
                , "1"
                , "MYTROT_MSUB"
                , CommonUtil.getCurrentVersion(AtvIntro.this)
                , SPUtil.getInstance().readString(AtvIntro.this, "spu.pn.sys", "SPU_K_REGISTKEY", ""));
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int statusCode, String rawString, JSONObject data_result) {
                // The destination and push handling match those of the ad close listener.
                if(isMoveActivity) {
                    String _memberNo = SPUtil.getInstance().getUserNoEnc(AtvIntro.this);
                    Intent intent = new Intent(AtvIntro.this, AtvVote.class);
                    if (FormatUtil.isNullorEmpty(_memberNo)) {
                        intent = new Intent(AtvIntro.this, AtvMain.class);
                    }
                    intent.setAction("start_app");

                    if (getIntent().getExtras() != null) {
                        Bundle _pushBundle = getIntent().getExtras().getBundle("push");
                        if (_pushBundle != null) {
                            intent.putExtra("push", _pushBundle);
                            intent.setAction("start_from_push");
                        }
                    }

                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // With isMoveActivity false a failure is silent, because the ad flow already owns
                // navigation.
                if(isMoveActivity) new Alert().showAlert(AtvIntro.this, getString(R.string.alert_network_error));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!_isShowAd) { //활동 재개할 경우 광고 나오지 않도록 (재개하면 광고 X)
            _isShowAd = true;
            //앱 버전 체크
            final String app_ver = CommonUtil.getCurrentVersion(AtvIntro.this);
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).common_check_app_version(SPUtil.getInstance().getUserNoEnc(this)
                    , "1"
                    , app_ver
                    , "MYTROT_MSUB"); //$_memberNo, $_app_id, $app_version, $_app_key
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onResponse(int statusCode, String rawString, JSONObject result) {
                    _isCallApiFailed = false;

                    // The response is read as nested objects: "data" holds the version fields and
                    // "config_info".
                    JSONObject data = MediaSessionCompat.getJSONObject(result, "data");
                    String new_app_version = MediaSessionCompat.getString(data, "new_app_version");
                    String new_must_update = MediaSessionCompat.getString(data, "new_must_update");

                    //string 값들 저장,
                    JSONObject config_info = MediaSessionCompat.getJSONObject(data, "config_info");
                    // The config is saved before branching, so both the update path and the normal
                    // path run with the new settings stored.
                    SPUtil.getInstance().setAppConfig(AtvIntro.this, config_info);

                    // An empty version or update flag means no update is offered. The update alert
                    // appears only when both values are present.
                    if (FormatUtil.isNullorEmpty(new_app_version) || FormatUtil.isNullorEmpty(new_must_update)) {
                        final String _attend_date =  SPUtil.getInstance().readString(AtvIntro.this, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
                        // The app-open ad path runs only when the stored attendance date equals
                        // today, no ad-removal item is owned and the full-screen ad setting is
                        // "Y"; otherwise the plain delay path below runs.
                        final String _month_date = FormatUtil.getCurrentDate();
                        //출석 확인, 광고 제거 아이템 구매 체크
                        if (_month_date.equals(_attend_date) && !SPUtil.getInstance().getIsHaveAdRemoveItem(AtvIntro.this) &&
                                SPUtil.getInstance().getAdFullScreen(AtvIntro.this).equals("Y")) {
                            //전면광고 보여주기 (앱 오픈 광고)

                            _isShowAd = true;
                            // Only a logged-in user (user number above 0) is reported. false keeps
                            // the response from navigating, because the ad and timer handle that.
                            if (SPUtil.getInstance().getUserNo(AtvIntro.this) > 0) {
                                callApi_member_login_after(false); //로그인 후 체크 API 호출
                            }

                            // The ad is requested 1 second after the response arrives, and the
                            // 6-second timer starts right after that request.
                            _handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            isAdDismissed = true;
                                            // Code to be executed when fullscreen content is dismissed.
                                            if(isLoadCompleted) {
                                                // Moves on only when the timer has already finished;
                                                // otherwise the timer's finish does it, because
                                                // isAdDismissed is now true.
                                                String _memberNo = SPUtil.getInstance().getUserNoEnc(AtvIntro.this);
                                                Intent intent = new Intent(AtvIntro.this, AtvVote.class);
                                                if (FormatUtil.isNullorEmpty(_memberNo)) {
                                                    intent = new Intent(AtvIntro.this, AtvMain.class);
                                                }
                                                intent.setAction("start_app");

                                                if (getIntent().getExtras() != null) {
                                                    Bundle _pushBundle = getIntent().getExtras().getBundle("push");
                                                    if (_pushBundle != null) {
                                                        intent.putExtra("push", _pushBundle);
                                                        intent.setAction("start_from_push");
                                                    }
                                                }

                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            isAdShown = true;
                                            // Code to be executed when fullscreen content is shown.
                                        }
                                    };
                                    // When no ad is shown, neither callback fires, isAdShown stays
                                    // false, and the timer falls back to the other ad manager.
                                    appOpenAdManager.showAdIfAvailable(fullScreenContentCallback);

                                    // onTick does nothing; only onFinish matters, 6000 ms after
                                    // the ad request.
                                    _countDownTimer = new CountDownTimer(6000, 1000) { //6초 설정
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            isLoadCompleted = true;

                                            // When the ad showed but is still open, nothing
                                            // happens here. The dismiss callback moves on later
                                            // because isLoadCompleted is now true.
                                            if (isAdShown) {
                                                if (isAdDismissed) {
                                                    String _memberNo = SPUtil.getInstance().getUserNoEnc(AtvIntro.this);
                                                    Intent intent = new Intent(AtvIntro.this, AtvVote.class);
                                                    if (FormatUtil.isNullorEmpty(_memberNo)) {
                                                        intent = new Intent(AtvIntro.this, AtvMain.class);
                                                    }
                                                    intent.setAction("start_app");

                                                    if (getIntent().getExtras() != null) {
                                                        Bundle _pushBundle = getIntent().getExtras().getBundle("push");
                                                        if (_pushBundle != null) {
                                                            intent.putExtra("push", _pushBundle);
                                                            intent.setAction("start_from_push");
                                                        }
                                                    }

                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            //광고 안나오면
                                            else {
                                                // When the fallback manager reports at least one ad
                                                // it can show, it shows one and its close listener
                                                // moves on. Otherwise the screen moves on after 500
                                                // ms.
                                                if(_adFullManager != null && _adFullManager.canShowAdCount() > 0){
                                                    _adFullManager.canShowAdCount();
                                                    _adFullManager.showAdOrder();
                                                }else{
                                                    _handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            String _memberNo = SPUtil.getInstance().getUserNoEnc(AtvIntro.this);
                                                            Intent intent = new Intent(AtvIntro.this, AtvVote.class);
                                                            if (FormatUtil.isNullorEmpty(_memberNo)) {
                                                                intent = new Intent(AtvIntro.this, AtvMain.class);
                                                            }
                                                            intent.setAction("start_app");

                                                            if (getIntent().getExtras() != null) {
                                                                Bundle _pushBundle = getIntent().getExtras().getBundle("push");
                                                                if (_pushBundle != null) {
                                                                    intent.putExtra("push", _pushBundle);
                                                                    intent.setAction("start_from_push");
                                                                }
                                                            }

                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }, 500);

                                                }
                                            }
                                        }
                                    };
                                    _countDownTimer.start();
                                }
                            }, 1000);

                        }
                        //출석 체크 안됨
                        else {
                            // No-ad path: after 1.8 s a logged-in user is reported with navigation
                            // enabled, so the next screen opens only once that call answers.
                            // Otherwise AtvMain starts directly, without the push extras or start
                            // action.
                            _handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (SPUtil.getInstance().getUserNo(AtvIntro.this) > 0) {
                                        callApi_member_login_after(true); //로그인 후 체크 API 호출
                                    }
                                    else{
                                        Intent intent = new Intent();
                                        intent.setClass(AtvIntro.this, AtvMain.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }, 1800);
                        }
                    }
                    //신규 버전, 업데이트 안내
                    else {
                        // Update path: the button the user picks decides between the store and
                        // carrying on as in the no-ad path.
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                try {
                                    // A value of 1 opens the store listing and closes every
                                    // activity in the task through finishAffinity. Any other value
                                    // continues into the app.
                                    if (which == 1) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.solvira.mytrot_msub"));
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                    else {
                                        if (SPUtil.getInstance().getUserNo(AtvIntro.this) > 0) {
                                            callApi_member_login_after(true); //로그인 후 체크 API 호출
                                        }
                                        else{
                                            Intent intent = new Intent();
                                            intent.setClass(AtvIntro.this, AtvMain.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    // startActivity throws ActivityNotFoundException when no app
                                    // handles the market link; any exception here leads into the
                                    // app instead of leaving the user stuck.
                                    e.printStackTrace();
                                    if (SPUtil.getInstance().getUserNo(AtvIntro.this) > 0) {
                                        callApi_member_login_after(true); //로그인 후 체크 API 호출
                                    }
                                    else{
                                        Intent intent = new Intent();
                                        intent.setClass(AtvIntro.this, AtvMain.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        };
                        String msg = "플레이스토어에서 앱을 업데이트 받아주세요.";
                        // "N" appends a question and shows a two-button alert. "Y" shows the plain
                        // message with the single-button alert. Any other non-empty value gets the
                        // plain message in the two-button alert.
                        if (new_must_update.equals("N")) {
                            msg += "\n\n업데이트 받으시겠습니까?";

                        }
                        if (new_must_update.equals("Y")) {
                            alert.showAlert(AtvIntro.this, msg);
                        } else {
                            alert.showAlert(AtvIntro.this, msg, false, new String[]{"확인", "취소"});
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    // No navigation happens on failure: the message is shown, and the check runs
                    // again when this screen is resumed.
                    _isCallApiFailed = true;
                    _isShowAd = false;
                    new Alert().showAlert(AtvIntro.this, getString(R.string.alert_network_error));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so a delayed navigation cannot fire after
        // the screen is destroyed. The timer is cancelled for the same reason.
        _handler.removeCallbacksAndMessages(null);
        if (_countDownTimer != null) _countDownTimer.cancel();
    }

}
