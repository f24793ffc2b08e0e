/*
 * Follows up an AtvMore request. It closes the progress dialog and, on success, reloads the points
 * through AtvMore.callApi_member_get_recommend_point; otherwise it shows the server message.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreRecommendPointReloadHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreRecommendPointReloadHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            try {
                MediaSessionCompat.dismiss(this.dialog);
                // Success means a zero status or an empty message, so only a nonzero status that
                // carries text shows the alert.
                if (statusCode == 0 || FormatUtil.isNullorEmpty(errorMsg)) {
                    this.atvMore.callApi_member_get_recommend_point();
                    return;
                }
                new Alert().showAlert(this.atvMore, errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A transport failure closes the dialog and skips the reload.
         */
        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
