/*
 * Handles the server's answer to a comment deletion. Both callbacks dismiss the loading dialog. A
 * response then removes the comment at the row position captured when the option button was bound,
 * and refreshes the activity's list.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class CommentDeleteResponseHandler extends CustomJsonHttpResponseHandler {
    private final Dialog dialog;
    private final AtvStarRoomInfo info;

    private final int position;

    public CommentDeleteResponseHandler(AtvStarRoomInfo info, Context context, String loadingTag, Dialog dialog, int position) {
        super(context, loadingTag);
        this.dialog = dialog;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MediaSessionCompat.dismiss(dialog);
    }

    @Override
    public void onResponse(int status, String msg, JSONObject jsonObject) {
        try {
            MediaSessionCompat.dismiss(dialog);
            // The row is removed for any response status; an exception from the adapter is printed
            // and swallowed.
            JSONObject json = info._list.getAdapter().getItem(position);
            info._list.getAdapter().remove(json);
            info._list.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
