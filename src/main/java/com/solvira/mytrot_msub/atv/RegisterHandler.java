/*
 * Handles the reply to a member registration request by logging the new member in through
 * AtvBase.callApi_login, and shows the shared network error alert when the request fails.
 */
package com.solvira.mytrot_msub.atv;

import android.content.Context;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class RegisterHandler extends CustomJsonHttpResponseHandler {

    final AtvBase atv;
    final String email;

    public RegisterHandler(AtvBase atv, Context context, String tag, String email) {
        super(context, tag);
        this.atv = atv;
        this.email = email;
    }

    @Override
    public void onResponse(int returnCode, String errorMessage, JSONObject jo) {

        // Runs for any result code and passes no listener. The login uses an empty password, login
        // type "A" and the email as the SNS id.
        atv.callApi_login(email, "", "A", email, null);

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // The alert is attached to the activity, so it needs the activity still showing when the
        // failure arrives.
        new Alert().showAlert(atv, atv.getString(R.string.alert_network_error));
    }
}
