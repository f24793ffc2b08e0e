/*
 * Handles the response of the code request that AtvMoreMyItemListHandler sends. It closes the
 * progress dialog and stores two heart values on AtvMore. When a code is returned, it also saves
 * the code under SPU_K_RCMD_CODE and builds the invite hint text for _txtHintShare02.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreRecommendPointHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreRecommendPointHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            MediaSessionCompat.dismiss(this.dialog);
            // An error status shows the server message and leaves the heart values unset, so a
            // later check fetches them again.
            if (statusCode != 0) {
                new Alert().showAlert(this.atvMore, errorMsg);
                return;
            }
            JSONObject data = MediaSessionCompat.getJSONObject(jObj, "data");
            String recommend = MediaSessionCompat.getString(data, "rcmd_code");
            // A missing count defaults to 0, which still adds the count line, so the line is left
            // out only when the server sends a negative value.
            int recommendCnt = MediaSessionCompat.getInteger(data, "rcmd_cnt", 0);
            // Missing point fields become 0, which stops AtvMoreMyItemListHandler from fetching this
            // again.
            this.atvMore._heart_recommend = MediaSessionCompat.getInteger(data, "point", 0);
            this.atvMore._heart_recommend_rcv = MediaSessionCompat.getInteger(data, "point_target", 0);
            // With no code returned, the saved preference and the hint text keep their earlier
            // values.
            if (!FormatUtil.isNullorEmpty(recommend)) {
                SPUtil.getInstance().writeString(this.atvMore, "spu.pn.sys", "SPU_K_RCMD_CODE", recommend);
                // HTML markup: the code is wrapped in a font tag so it renders in colour, and
                // Html.fromHtml below turns the tags into styled text.
                String contentText = "초대하기 (추천인 코드 : <font color='#d4364f'>" + recommend + "</font>)";
                if (recommendCnt >= 0) {
                    // The <br> tag puts the member count on a second line; for example, code ABC
                    // with count 3 gives two lines of hint.
                    contentText = contentText + ("<br>" + "내 추천인 코드를 입력한 회원 수 : " + recommendCnt + "명");
                }
                this.atvMore._txtHintShare02.setText(Html.fromHtml(contentText));
            }
        }

        /**
         * On a transport failure the heart values are left unchanged, so AtvMoreMyItemListHandler
         * fetches again if they are still negative.
         */
        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
