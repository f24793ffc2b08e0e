/*
 * Handles the server's count reply for a quit dialog. On success or failure it first dismisses the
 * progress dialog it was given. For the REVIEW code it stores the reply's data.cnt in the shared
 * AlertQuit, where AlertQuitReviewClickListener reads it to decide whether to ask for reward
 * tickets.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertQuitCountHandler extends CustomJsonHttpResponseHandler {

    final AlertQuit quit;
    final Dialog dialog;
    final String code;

    public AlertQuitCountHandler(AlertQuit quit, Context context, String tag, Dialog dialog, String code) {
        super(context, tag);
        this.quit = quit;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable e) {
        MediaSessionCompat.dismiss(dialog);
    }

    @Override
    public void onResponse(int resultCode, String resultMsg, JSONObject data) {
        MediaSessionCompat.dismiss(dialog);

        JSONObject dataObj = MediaSessionCompat.getJSONObject(data, "data");
        int count = MediaSessionCompat.getInteger(dataObj, "cnt", 0);

        //확인 코드별 처리
        if(code.equals("REVIEW"))
        {
            //록본투표 3장지급 여부
            quit.cnt_addVoteTicketReview = count;
        }

    }
}
