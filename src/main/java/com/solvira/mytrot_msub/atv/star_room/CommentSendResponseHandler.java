/*
 * Handles the answer to posting a comment: it closes the dialog, toasts any server message, and on
 * success clears the input and reloads the post with its comments.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class CommentSendResponseHandler extends CustomJsonHttpResponseHandler {
    private final Dialog dialog;
    private final AtvStarRoomInfo info;

    public CommentSendResponseHandler(AtvStarRoomInfo info, Context context, String loadingTag, Dialog dialog) {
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

        // The server's message is shown for any status, success or not.
        if (FormatUtil.isNullorEmpty(msg) == false) {
            Alert.toast(info, msg, 2);
        }
        // Only status 0 counts as success; the list is emptied before callApi_board_view(true)
        // adds the fresh rows and scrolls.
        if (status != 0) return;
        info._edtReply.setText("");
        info._list.removeAll();
        info.callApi_board_view(true);
    }
}
