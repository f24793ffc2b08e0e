/*
 * Closes the progress dialog when an AtvMore request ends, on a response or a failure alike, and
 * does nothing with the returned status, message or data.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreDialogDismissHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        /**
         * Dialog shown while the request runs; both callbacks close it.
         */
        public final Dialog dialog;

        public AtvMoreDialogDismissHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        /**
         * The response body is ignored; only the dialog given to the constructor is closed.
         */
        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            MediaSessionCompat.dismiss(this.dialog);
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
