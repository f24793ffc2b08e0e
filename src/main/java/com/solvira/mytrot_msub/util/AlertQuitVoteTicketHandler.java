/*
 * Reports the result of the vote-ticket reward request: a nonzero result code with a message shows
 * that message in an alert; success and network failure show nothing.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertQuitVoteTicketHandler extends CustomJsonHttpResponseHandler {

    final AlertQuit quit;
    final int amount;

    public AlertQuitVoteTicketHandler(AlertQuit quit, Context context, String tag, int amount) {
        super(context, tag);
        this.quit = quit;
        this.amount = amount;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable e) {

    }

    @Override
    public void onResponse(int resultCode, String resultMsg, JSONObject data) {

        // For example, code 0 stays silent, and a nonzero code with an empty message is silent
        // too.
        if(resultCode != 0 && !FormatUtil.isNullorEmpty(resultMsg))
        {
            new Alert().showAlert(quit.mContext, resultMsg);
        }
    }
}
