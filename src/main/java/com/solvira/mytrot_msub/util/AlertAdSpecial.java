/*
 * Drives a gift-unwrap ad dialog. A ready request fetches a game number plus a vote and point
 * bonus, and applyResult fills one reward panel from them or shows a refresh button when neither
 * bonus is positive. The public fields are shared state for the separate listener classes, which
 * hold this object as owner and read or write _no, _is_auto_view, _img_list, _adLoader and the
 * views. After the reveal listener uncovers every blind in _img_list, it sends a play request
 * carrying the _no stored from the ready response.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertAdSpecial extends Alert {

    public Context mContext;

    public AdRequest _adRequest = null;
    public String _ad_id = "";
    public AdLoader _adLoader = null;

    public ImageButton _btnClose = null;
    public ImageButton _btnClose2 = null;
    public View _baseAd_Native = null;
    public TemplateView _adNativeView = null;
    public RelativeLayout _baseAd_body = null;
    public LinearLayout _baseAd_01 = null;
    public TextView _txtRewardName = null;
    public TextView _txtRewardCount = null;
    public ImageView _imgReward = null;
    public LinearLayout _baseAd_02 = null;
    public TextView _txtRewardCount_01 = null;
    public TextView _txtRewardCount_02 = null;

    /**
     * Number of still-covered blinds at which the reveal listener shows the native ad; for
     * example, 10 blinds with a target of 3 show it on the seventh tap.
     */
    public int _remainCountTarget;
    public FrameLayout _adViewContainer;
    public Dialog _dialog;
    public RelativeLayout _baseParent;
    public LinearLayout _baseAd_Desc;
    public LinearLayout _baseAd;
    public AdSize _adSize;
    public View _baseBlind = null;
    public ImageView _imgBlind01 = null;
    public ImageView _imgBlind02 = null;
    public ImageView _imgBlind03 = null;
    public ImageView _imgBlind04 = null;
    public ImageView _imgBlind05 = null;
    public ImageView _imgBlind06 = null;
    public ImageView _imgBlind07 = null;
    public ImageView _imgBlind08 = null;
    public ImageView _imgBlind09 = null;
    public ImageView _imgBlind10 = null;
    public Vibrator _vibrator;

    public LinearLayout _baseAd_00 = null;
    public TextView _txtDesc01 = null;
    public TextView _txtDesc02 = null;
    public Button _btnRefresh = null;
    /**
     * Blinds not yet uncovered; the reveal listener removes one per tap and sends the play request
     * once the list becomes empty.
     */
    public List<ImageView> _img_list = new ArrayList<ImageView>();


    /**
     * Cleared by the reload listener, so ads loaded afterwards don't reopen the ad panels on their
     * own.
     */
    public boolean _is_auto_view = true;
    /**
     * Stays -1 until a ready response sets it; the native ad listener shows the unwrap prompt only
     * when it is positive.
     */
    public int _no = -1;
    /**
     * Counts ready responses only; onFailure leaves it unchanged.
     */
    public int _tryApiCount = 0;

    private void applyResult(JSONObject data) {
        _no = MediaSessionCompat.getInteger(data, "no", 0);
        int bonus_vote = MediaSessionCompat.getInteger(data, "bonus_vote_cnt", 0);
        double bonus_point = MediaSessionCompat.getDouble(data, "bonus_point", 0.00);

        // Both panels and the refresh button are hidden first, so each result shows exactly one of
        // the two panels or the refresh button.
        _baseAd_01.setVisibility(View.GONE);
        _baseAd_02.setVisibility(View.GONE);
        _btnRefresh.setVisibility(View.GONE);

        // The first response makes the count 1 and keeps the current prompt; a later response
        // makes it 2 or more and switches to the unwrap prompt.
        if (_tryApiCount > 1) {
            _txtDesc01.setText("터치해서 선물 포장을 뜯어주세요.");
            _txtDesc02.setText("");
        }

        // A double concatenates with its decimal part, so bonus_vote 3 and bonus_point 10 display
        // as "3장" and "10.0P".
        if (bonus_point > 0 && bonus_vote > 0) {
            _baseAd_02.setVisibility(View.VISIBLE);
            _txtRewardCount_01.setText(bonus_vote + "장");
            _txtRewardCount_02.setText(bonus_point + "P");

        } else if (bonus_point > 0) {
            _baseAd_01.setVisibility(View.VISIBLE);
            _txtRewardName.setText("포인트");
            _txtRewardCount.setText(bonus_point + "P");
            _imgReward.setImageResource(R.drawable.ic_specialad_p);

        } else if (bonus_vote > 0) {
            _baseAd_01.setVisibility(View.VISIBLE);
            _txtRewardName.setText("투표권");
            _txtRewardCount.setText(bonus_vote + "장");
            _imgReward.setImageResource(R.drawable.ic_specialad_vote);
        } else {
            // Reached when neither bonus is positive, for example when the lookups return the 0
            // fallbacks passed to them.
            _txtDesc02.setText("재료 준비에 실패했습니다.\n새로고침을 눌러서 재료를 다시 준비해주세요.");
            _btnRefresh.setVisibility(View.VISIBLE);
        }
    }

    public final void callApi_ppobkkiAd_get_ready() {
        Call<JsonObject> call = APIClient.getClient()
                .create(APIInterface.class)
                .ppobkkiAd_get_ready(SPUtil.getInstance().getUserNoEnc(mContext));

        // The progress dialog returned here is dismissed in both callbacks before the panels
        // change.
        Dialog dialog = MediaSessionCompat.show(mContext, null);
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {

            @Override
            public void onResponse(int statusCode, String result, JSONObject obj) {
                _tryApiCount++;
                MediaSessionCompat.dismiss(dialog);
                JSONObject data = MediaSessionCompat.getJSONObject(obj, "data");
                applyResult(data);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
                applyResult(null);
            }

        });
    }
}
