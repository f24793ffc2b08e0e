/*
 * Handles an AtvMore request whose result matters only when it fails. A nonzero status with a
 * nonempty message is shown in an alert, and any other response or a transport failure produces
 * nothing visible.
 */
package com.solvira.mytrot_msub.atv.more;

import android.content.Context;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

    public class AtvMoreErrorAlertHandler extends CustomJsonHttpResponseHandler {

        public final AtvMore atvMore;

        public final int amount;

        public AtvMoreErrorAlertHandler(AtvMore more, Context caller, String logTitle, int amount) {
            super(caller, logTitle);
            this.atvMore = more;
            this.amount = amount;
        }

        public void onResponse(int statusCode, String errorMsg, JSONObject jObj) {
            // The alert needs both tests to fail, so a nonzero status with an empty message counts
            // as success.
            if (statusCode == 0 || FormatUtil.isNullorEmpty(errorMsg)) {
                FormatUtil.isNullorEmpty(errorMsg);
            } else {
                new Alert().showAlert(this.atvMore, errorMsg);
            }
        }

        public void onFailure(Call<JsonObject> call, Throwable t) {
        }
    }
