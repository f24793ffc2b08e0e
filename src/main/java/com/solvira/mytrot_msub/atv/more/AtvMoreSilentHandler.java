/*
 * Callback for AtvMore requests whose result is not used. Both the response and the failure are
 * ignored, so no dialog, alert or screen update follows.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.Context;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreSilentHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public AtvMoreSilentHandler(AtvMore more, Context caller, String logTitle) {
            super(caller, logTitle);
            this.atvMore = more;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
        }
    }
