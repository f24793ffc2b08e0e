/*
 * Handles a tap on the blinds: it vibrates, uncovers one random remaining blind, shows the native
 * ad when the remaining count hits the owner's target, and after the last blind sends the play
 * request with the owner's _no. Its response stores the returned member data and shows the
 * response text in an alert that reports id 1 and closes the ad dialog.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;

public class AlertAdSpecialRevealListener implements View.OnClickListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialRevealListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The pattern waits 100 ms, then vibrates for 50 ms; a repeat of -1 plays it once.
        if (owner._vibrator != null) {
            long millisecond = 100;
            long[] milliseconds = new long[2];
            milliseconds[0] = millisecond;
            milliseconds[1] = 50;
            owner._vibrator.vibrate(milliseconds, -1);
        }

        // Taps after the list is empty return here, so only the tap that removes the last blind
        // sends the play request.
        if (owner._img_list.size() == 0) return;

        // pick a random remaining blind to uncover
        int index = 0;
        // nextInt(size) returns 0 to size-1, so the loop exits on its first pass; with one blind
        // left it is skipped and index stays 0.
        while (owner._img_list.size() > 1) {
            index = new Random().nextInt(owner._img_list.size());
            if (owner._img_list.size() > index) break;
        }
        if (owner._img_list.size() > index) {
            owner._img_list.get(index).setVisibility(View.INVISIBLE);
            owner._img_list.remove(index);
        }

        int _cur_count = owner._img_list.size();
        // This is an exact match, so a target at or above the starting count never shows the ad
        // here.
        if (_cur_count == owner._remainCountTarget) {
            owner._baseAd_Native.setVisibility(View.VISIBLE);
        }

        if (owner._img_list.size() == 0) {
            Call<JsonObject> call = APIClient.getClient()
                    .create(APIInterface.class)
                    .ppobkkiAd_play(SPUtil.getInstance().getUserNoEnc(owner.mContext), owner._no);

            Dialog dialog = MediaSessionCompat.show(owner.mContext, null, false);
            call.enqueue(new CustomJsonHttpResponseHandler(owner.mContext, call.toString()) {

                public void onResponse(int statusCode, String result, JSONObject obj) {
                    MediaSessionCompat.dismiss(dialog);

                    JSONObject data = MediaSessionCompat.getJSONObject(obj, "data");
                    JSONObject user = MediaSessionCompat.getJSONObject(data, "member");
                    SPUtil.getInstance().setUserInfo(owner.mContext, user);

                    // With an empty result no alert appears, and the ad dialog stays open.
                    if (!FormatUtil.isNullorEmpty(result)) {
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int id) {
                                if (owner._closeListener != null)
                                    owner._closeListener.onClose(dialog, 1);
                                owner._dialog.dismiss();
                            }
                        };
                        alert.showAlert(owner.mContext, result);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // The list is already empty, so later taps return early and the play request
                    // is not resent.
                    MediaSessionCompat.dismiss(dialog);
                }

            });
        }
    }
}
