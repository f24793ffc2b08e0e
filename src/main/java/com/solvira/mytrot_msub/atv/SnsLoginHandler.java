/*
 * Handles the reply to an SNS member lookup. An unknown member is registered and then logged in
 * through RegisterHandler, while a known member whose SNS id matches is logged in directly through
 * AtvBase.callApi_login. Network failures show the shared error alert.
 */
package com.solvira.mytrot_msub.atv;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class SnsLoginHandler extends CustomJsonHttpResponseHandler {

    final AtvBase atv;
    final String snsId;
    final String email;
    final String loginType;

    /**
     * snsId, email and loginType are kept for the follow-up registration or login call.
     */
    public SnsLoginHandler(AtvBase atv, Context context, String callTag, String snsId, String email, String loginType) {
        super(context, callTag);
        this.atv = atv;
        this.snsId = snsId;
        this.email = email;
        this.loginType = loginType;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        new Alert().showAlert(atv, atv.getString(R.string.alert_network_error));
    }

    @Override
    public void onResponse(int resultCode, String resultMsg, JSONObject jo) {

        String member_no;
        String response_sns_id;
        String response_login_type;

        JSONObject jUserInfo = MediaSessionCompat.getJSONObject(jo, "data");

        member_no = MediaSessionCompat.getString(jUserInfo, "member_no");
        response_sns_id = MediaSessionCompat.getString(jUserInfo, "sns_id");
        response_login_type = MediaSessionCompat.getString(jUserInfo, "login_type");

        // An empty or missing member_no means no account exists. A new one is added using the
        // stored registration key and the current app version, and RegisterHandler then logs the
        // member in.
        if (FormatUtil.isNullorEmpty(member_no))
        {
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                    .member_add(email,"",loginType,snsId,"1","MYTROT_MSUB",CommonUtil.getCurrentVersion(atv),SPUtil.getInstance().readString(atv, "spu.pn.sys","SPU_K_REGISTKEY",""));

            call.enqueue(new RegisterHandler(atv,atv,call.toString(),email));
        }
        else if(response_sns_id.equals(snsId))// 동일한
        {
            // A member is logged in only when the returned SNS id equals the one kept here;
            // otherwise no further call is made.
            atv.callApi_login(email, "", loginType, snsId, null);
        }
    }
}
