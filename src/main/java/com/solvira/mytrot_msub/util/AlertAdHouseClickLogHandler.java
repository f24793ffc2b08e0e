/*
 * Receives the result of the banner click log request and dismisses the progress dialog shown for
 * it, on both success and failure; the response body is not read.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertAdHouseClickLogHandler extends CustomJsonHttpResponseHandler {
    public final Dialog pd;

    public AlertAdHouseClickLogHandler(AlertAdHouse house, Context context, String tag, Dialog dialog) {
        // tag is the call's string form, passed through to the base handler.
        super(context, tag);
        this.pd = dialog;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MediaSessionCompat.dismiss(this.pd);
    }

    @Override
    public void onResponse(int code, String message, JSONObject body) {
        MediaSessionCompat.dismiss(this.pd);
    }
}
