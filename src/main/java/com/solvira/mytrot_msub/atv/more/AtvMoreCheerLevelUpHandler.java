/*
 * Receives the response for AtvMore's cheer level-up request. It closes the progress dialog, then
 * passes the response's data object to AtvMore.cheerLevelUp on success, or shows the server
 * message in an alert otherwise.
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

    public class AtvMoreCheerLevelUpHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreCheerLevelUpHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            try {
                MediaSessionCompat.dismiss(this.dialog);
                // Success means a zero status or an empty message, so a nonzero status with no
                // message still reaches cheerLevelUp.
                if (statusCode == 0 || FormatUtil.isNullorEmpty(errorMsg)) {
                    this.atvMore.cheerLevelUp(MediaSessionCompat.getJSONObject(jObj, "data"));
                    return;
                }
                new Alert().showAlert(this.atvMore, errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
