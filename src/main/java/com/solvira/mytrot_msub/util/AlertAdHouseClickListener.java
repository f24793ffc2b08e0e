/*
 * Handles a tap on the house banner image: it logs the click to the server, opens the banner's URL
 * in a viewing activity, and closes the dialog with code 1.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AlertAdHouseClickListener implements View.OnClickListener {
    public final AlertAdHouse house;
    public final String no;
    public final String clickurl;

    public AlertAdHouseClickListener(AlertAdHouse house, String no, String clickurl) {
        this.house = house;
        this.no = no;
        this.clickurl = clickurl;
    }

    @Override
    public void onClick(View v) {
        // The log key prefixes the banner number, so no "12" is sent as "AH_FUL_12"; the user
        // value comes from SPUtil.getUserNoEnc.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_add_log(SPUtil.getInstance().getUserNoEnc(house.mContext), "AH_FUL_" + this.no);
        Dialog pd = MediaSessionCompat.show(house.mContext, null);
        // The request is enqueued asynchronously. The browser opens and the dialog closes without
        // waiting for it, and the handler only dismisses pd.
        call.enqueue(new AlertAdHouseClickLogHandler(house, house.mContext, call.toString(), pd));
        Intent browse = new Intent("android.intent.action.VIEW");
        browse.setData(Uri.parse(this.clickurl));
        house.mContext.startActivity(browse);
        // Reports 1 here, distinct from the -1 used for close and cancel.
        if (house._closeListener != null) {
            house._closeListener.onClose(house._dialog, 1);
        }
        house._dialog.dismiss();
    }
}
