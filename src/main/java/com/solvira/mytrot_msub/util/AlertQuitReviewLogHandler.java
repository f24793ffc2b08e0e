/*
 * Closes the progress dialog shown while the REVIEW_02 click log is sent, whether the request
 * succeeds or fails; the reply itself is ignored.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertQuitReviewLogHandler extends CustomJsonHttpResponseHandler {

    final Dialog dialog;

    public AlertQuitReviewLogHandler(AlertQuit quit, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable e) {
        // Nothing else closes the progress dialog, so it would stay on screen if a failure skipped
        // this.
        MediaSessionCompat.dismiss(dialog);
    }

    @Override
    public void onResponse(int resultCode, String resultMsg, JSONObject data) {
        MediaSessionCompat.dismiss(dialog);
    }
}
