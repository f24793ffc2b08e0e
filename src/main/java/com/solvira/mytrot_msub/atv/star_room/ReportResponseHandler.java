/*
 * Handles the answer to any report request from the post or a comment. Both callbacks close the
 * loading dialog. On a failure status the server's message is shown as is. On success the server's
 * message is shown, or a default thank-you text when it is empty.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class ReportResponseHandler extends CustomJsonHttpResponseHandler {
    private final Dialog dialog;
    private final AtvStarRoomInfo info;


    public ReportResponseHandler(AtvStarRoomInfo info, Context context, String loadingTag, Dialog dialog) {
        super(context, loadingTag);
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MediaSessionCompat.dismiss(dialog);
    }

    @Override
    public void onResponse(int status, String msg, JSONObject jsonObject) {
        MediaSessionCompat.dismiss(dialog);
        // Any status other than 0 is treated as a rejection, and the server's message is shown
        // unchanged.
        if (status != 0) {

            Alert alert = new Alert();
            alert.showAlert(info, msg);
            return;
        }

        // An empty success message is replaced with the default confirmation text.
        if (FormatUtil.isNullorEmpty(msg)) {
            msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
        }

        Alert alert = new Alert();
        // The listener does nothing; closing the notice needs no follow-up.
        alert._closeListener = new InterfaceSet.OnCloseListener() {
            @Override
            public void onClose(DialogInterface dialog, int which) {
            }
        };
        alert.showAlert(info, msg);
    }
}
