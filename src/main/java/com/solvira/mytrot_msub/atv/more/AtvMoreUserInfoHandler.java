/*
 * Handles the user-info response for AtvMore. It closes the progress dialog and, on a zero status,
 * saves the data object through SPUtil.setUserInfo and then calls AtvMore.setDataBinding.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreUserInfoHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreUserInfoHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            MediaSessionCompat.dismiss(this.dialog);
            // The data is read before the status check but used only on success; a nonzero status
            // updates nothing and shows no alert.
            JSONObject data = MediaSessionCompat.getJSONObject(jObj, "data");
            if (statusCode == 0) {
                // Saving comes first, so setDataBinding runs only after the stored user info has
                // been replaced.
                SPUtil.getInstance().setUserInfo(this.atvMore, data);
                this.atvMore.setDataBinding();
            }
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
