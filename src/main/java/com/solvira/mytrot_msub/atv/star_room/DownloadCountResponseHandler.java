/*
 * Handles the download-count request by raising download_cnt in the activity's _json by one and
 * rebinding the header, without reading the server's answer.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class DownloadCountResponseHandler extends CustomJsonHttpResponseHandler {

    private final AtvStarRoomInfo info;

    public DownloadCountResponseHandler(AtvStarRoomInfo info, Context context, String loadingTag) {
        super(context, loadingTag);
        this.info = info;
    }

    /**
     * No dialog belongs to this request, so a failure changes nothing.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }

    @Override
    public void onResponse(int status, String msg, JSONObject jsonObject) {
        // Counted locally for any response status, with a missing count read as 0: for example, 4
        // becomes 5, and setDataBinding then refreshes the header.
        int downloadCnt = MediaSessionCompat.getInteger(info._json, "download_cnt", 0);
        downloadCnt += 1;
        MediaSessionCompat.puts(info._json, "download_cnt", downloadCnt);
        info.setDataBinding();
    }
}
