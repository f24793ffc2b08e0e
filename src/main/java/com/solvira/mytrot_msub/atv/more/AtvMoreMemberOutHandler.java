/*
 * Handles the member-out response for AtvMore. It closes the progress dialog, shows the server
 * message in an alert with a single button label, and attaches AtvMoreMemberOutCloseListener so
 * that closing the alert clears the stored data.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreMemberOutHandler extends CustomJsonHttpResponseHandler {

        /**
         * Read later by AtvMoreMemberOutCloseListener for its preference context and for the
         * activity it finishes.
         */
        public final AtvMore atvMore;

        public final Dialog dialog;

        public AtvMoreMemberOutHandler(AtvMore more, Context caller, String logTitle, Dialog dialog) {
            super(caller, logTitle);
            this.atvMore = more;
            this.dialog = dialog;
        }

        /**
         * The status code is not checked; the server message is shown and the cleanup in
         * AtvMoreMemberOutCloseListener runs on every response.
         */
        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            MediaSessionCompat.dismiss(this.dialog);
            Alert alert = new Alert();
            // Passing this handler lets the listener reach atvMore after this callback has
            // returned.
            alert._closeListener = new AtvMoreMemberOutCloseListener(this);
            alert.showAlert(this.atvMore, errorMsg, false, new String[]{"\ud655\uc778"});
        }

        /**
         * On a transport failure only the dialog closes; no alert is built, so the stored data is
         * not cleared.
         */
        public void onFailure(Call<JsonObject> call, Throwable t) {
            MediaSessionCompat.dismiss(this.dialog);
        }
    }
