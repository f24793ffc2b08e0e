/*
 * Runs the attendance step after a full-screen ad started from AtvVote closes. It detaches itself
 * from the activity's ad manager and stores today's date as the attendance date. It then posts the
 * attendance request with the encoded user number. On success it toasts the server message and
 * opens AtvAttend; on failure it shows a network error alert.
 */
package com.solvira.mytrot_msub.atv.vote;

import android.content.Intent;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.attend.AtvAttend;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AttendAdCompleteListener implements InterfaceSet.OnAdCompleteListener {

    private final AtvVote vote;

    public AttendAdCompleteListener(AtvVote atvVote) {
        this.vote = atvVote;
    }

    @Override
    public void onAdClose() {
        // Detaches itself first, so a later ad closed through the same manager does not run this
        // attendance flow again.
        vote._adFullManager._onAdCompleteListener = null;
        // The date is stored before the request is sent. AtvVote's daily attendance prompt
        // therefore stays silent for the rest of the day, even if the request below fails.
        SPUtil.getInstance().writeString(vote, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate());

        Call<JsonObject> call;
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        call = apiService.attendance_attendance(SPUtil.getInstance().getUserNoEnc(vote));

        call.enqueue(new CustomJsonHttpResponseHandler(vote, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new Alert().showAlert(vote, vote.getString(R.string.alert_network_error));
            }

            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                try {
                    Alert.toast(vote, message, 2);
                    Intent intent = new Intent();
                    intent.setClass(vote, AtvAttend.class);
                    vote.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
