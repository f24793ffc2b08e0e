package com.solvira.mytrot_msub.network;

import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the server's envelope { "result": int, "msg": string, "data": ... } and hands the code, the
 * message and the whole object to onResponse. HTTP errors and unreadable bodies go to onFailure.
 */
public abstract class CustomJsonHttpResponseHandler implements Callback<JsonObject> {

    public CustomJsonHttpResponseHandler(Context context, String tag) {
    }

    public abstract void onResponse(int code, String message, JSONObject body);

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JSONObject body;
        try {
            // A non-2xx status or an empty body becomes an exception, so the one catch below sends
            // it to onFailure just like an unreadable body.
            if (!response.isSuccessful() || response.body() == null)
                throw new IllegalStateException("HTTP " + response.code());
            body = new JSONObject(response.body().toString());
        } catch (Exception e) {
            onFailure(call, e);
            return;
        }
        // A missing "result" reads as 0 and a missing "msg" as "". The callers here treat 0 as
        // success.
        onResponse(body.optInt("result", 0), body.optString("msg", ""), body);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        t.printStackTrace();
    }
}
